/*
 * Cursor loader that fetches the compteurs cursor for one parent patrimoine id, fixed at
 * construction, through PatrimoineElementDeclaratifRepository.
 */
package weltafen.atal.data;

import weltafen.atal.data.repositories.PatrimoineElementDeclaratifRepository;

import android.content.Context;
import android.database.Cursor;

public class RelevesCompteursCursorLoader extends CursorLoader
{
   private final long patrimoineParentId;

   public RelevesCompteursCursorLoader(Context context, long patrimoineParentId) {
      super(context, new PatrimoineElementDeclaratifRepository(context));
      this.patrimoineParentId = patrimoineParentId;
   }

   @Override
   protected PatrimoineElementDeclaratifRepository getRepository() {
      return (PatrimoineElementDeclaratifRepository)super.getRepository();
   }

   @Override
   public Cursor loadInBackground() {
      return this.getRepository().getCursorCompteursFromParentPatrimoineId(patrimoineParentId);
   }

   @Override
   public Cursor runQuery(CharSequence constraint) {
      // Ignores the constraint and repeats the loadInBackground query.
      return this.getRepository().getCursorCompteursFromParentPatrimoineId(this.patrimoineParentId);
   }
}
