/*
 * Base for tracked models: adds to EntityBase a change state stored in the EtatEntite column, a
 * timestamp and an unmapped relatedEntitiesLoaded flag.
 */
package weltafen.atal.data.models;

import weltafen.atal.data.annotations.Column;
import weltafen.atal.data.annotations.JsonPropertyName;
import weltafen.atal.data.annotations.NotMapped;

import java.util.Calendar;

public abstract class Entity extends EntityBase
{	
   private static final long serialVersionUID = 1L;
   
   @Column("EtatEntite")
   @JsonPropertyName("")
   public EntityState entityState = EntityState.Added;
   
   public Calendar timeStamp;
   
   @NotMapped
   public boolean relatedEntitiesLoaded;
}
