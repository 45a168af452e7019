/*
 * Maps FiltreCaracteristique objects to rows of the FiltreCaracteristique table and back, through
 * one RoomDatabase. The constructor builds three statement adapters that bind an object's fields
 * to insert, delete and update SQL. insertFiltre, deleteFiltre and updateFiltre each run one
 * adapter inside its own transaction. getAllFiltres and getFiltre run SELECT queries and copy each
 * cursor row into a new object, turning NULL columns into null fields. Every method is a blocking
 * call on the shared database handle.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreCaracteristique;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FiltreCaracteristiqueDAO_Impl implements FiltreCaracteristiqueDAO {
  /**
   * Shared by the three adapters and both queries, so all reads and writes go to this one
   * database.
   */
  private final RoomDatabase __db;

  /**
   * Each adapter keeps one compiled statement for its SQL and reuses it across calls instead of
   * preparing it again.
   */
  private final EntityInsertionAdapter<FiltreCaracteristique> __insertionAdapterOfFiltreCaracteristique;

  private final EntityDeletionOrUpdateAdapter<FiltreCaracteristique> __deletionAdapterOfFiltreCaracteristique;

  private final EntityDeletionOrUpdateAdapter<FiltreCaracteristique> __updateAdapterOfFiltreCaracteristique;

  public FiltreCaracteristiqueDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreCaracteristique = new EntityInsertionAdapter<FiltreCaracteristique>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any row that clashes on a unique key and inserts this one in
        // its place. nullif(?, 0) writes an id of 0 as NULL, so for an INTEGER PRIMARY KEY column
        // SQLite picks a fresh key. A nonzero id such as 12 replaces row 12.
        return "INSERT OR REPLACE INTO `FiltreCaracteristique` (`caracteristiqueId`,`valeurCaracteristique`,`typeValeurCaracteristiqueId`,`operatorId`,`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreCaracteristique value) {
        // Placeholders are numbered from 1 in the column order of the INSERT text, so this order
        // must follow it. Each nullable field binds NULL instead of being unboxed.
        if (value.caracteristiqueId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.caracteristiqueId);
        }
        if (value.valeurCaracteristique == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.valeurCaracteristique);
        }
        if (value.typeValeurCaracteristiqueId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.typeValeurCaracteristiqueId);
        }
        if (value.operatorId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.operatorId);
        }
        // id is bound without a null check; a value of 0 then becomes NULL through nullif in the
        // SQL.
        stmt.bindLong(5, value.id);
        if (value.name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.name);
        }
        if (value.itemId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.itemId);
        }
        if (value.listId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.listId);
        }
        if (value.globalFiltreId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.globalFiltreId);
        }
      }
    };
    this.__deletionAdapterOfFiltreCaracteristique = new EntityDeletionOrUpdateAdapter<FiltreCaracteristique>(__db) {
      @Override
      public String createQuery() {
        // Only the id finds the row, and every other field of the object is ignored. An id that
        // matches no row deletes nothing.
        return "DELETE FROM `FiltreCaracteristique` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreCaracteristique value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltreCaracteristique = new EntityDeletionOrUpdateAdapter<FiltreCaracteristique>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT undoes this statement and throws when a new value breaks a constraint.
        // The exception skips setTransactionSuccessful in updateFiltre, so the whole transaction
        // is rolled back.
        return "UPDATE OR ABORT `FiltreCaracteristique` SET `caracteristiqueId` = ?,`valeurCaracteristique` = ?,`typeValeurCaracteristiqueId` = ?,`operatorId` = ?,`id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreCaracteristique value) {
        if (value.caracteristiqueId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.caracteristiqueId);
        }
        if (value.valeurCaracteristique == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.valeurCaracteristique);
        }
        if (value.typeValeurCaracteristiqueId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.typeValeurCaracteristiqueId);
        }
        if (value.operatorId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.operatorId);
        }
        // Slots 5 and 10 both take value.id, so the row is found by its own id and its id is
        // rewritten unchanged. For id 7 the statement runs SET ... id = 7 ... WHERE id = 7, so the
        // key cannot be changed this way.
        stmt.bindLong(5, value.id);
        if (value.name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.name);
        }
        if (value.itemId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.itemId);
        }
        if (value.listId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.listId);
        }
        if (value.globalFiltreId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.globalFiltreId);
        }
        // This tenth placeholder is the WHERE id. An object whose id matches no row updates
        // nothing and raises no error.
        stmt.bindLong(10, value.id);
      }
    };
  }

  /**
   * Returns the row id that SQLite reports for the inserted row, or -1 if the insert reports
   * failure. When the object's id is 0, this is the new key chosen by the database.
   */
  @Override
  public long insertFiltre(final FiltreCaracteristique filtre) {
    // Room check that throws when this blocking call is made from a context tied to a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFiltreCaracteristique.insertAndReturnId(filtre);
      // The transaction is marked successful only after the insert returns. If the insert throws,
      // this step is skipped and endTransaction rolls it back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both paths, committing when the transaction was marked successful and rolling back
      // otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreCaracteristique filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE. The affected-row count is dropped, so a missing
      // row passes silently.
      __deletionAdapterOfFiltreCaracteristique.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreCaracteristique filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insertFiltre; a constraint clash throws out of handle before
      // the transaction is marked successful.
      __updateAdapterOfFiltreCaracteristique.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FiltreCaracteristique> getAllFiltres() {
    final String _sql = "SELECT * FROM FiltreCaracteristique";
    // Takes a pooled query object sized for zero arguments. It must be released in the finally
    // block and not used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments ask for no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // instead of letting the loop read the wrong one.
      final int _cursorIndexOfCaracteristiqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "caracteristiqueId");
      final int _cursorIndexOfValeurCaracteristique = CursorUtil.getColumnIndexOrThrow(_cursor, "valeurCaracteristique");
      final int _cursorIndexOfTypeValeurCaracteristiqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeValeurCaracteristiqueId");
      final int _cursorIndexOfOperatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // Presized to the row count. An empty table gives an empty list, never null.
      final List<FiltreCaracteristique> _result = new ArrayList<FiltreCaracteristique>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreCaracteristique _item;
        _item = new FiltreCaracteristique();
        if (_cursor.isNull(_cursorIndexOfCaracteristiqueId)) {
          _item.caracteristiqueId = null;
        } else {
          _item.caracteristiqueId = _cursor.getLong(_cursorIndexOfCaracteristiqueId);
        }
        if (_cursor.isNull(_cursorIndexOfValeurCaracteristique)) {
          _item.valeurCaracteristique = null;
        } else {
          _item.valeurCaracteristique = _cursor.getString(_cursorIndexOfValeurCaracteristique);
        }
        if (_cursor.isNull(_cursorIndexOfTypeValeurCaracteristiqueId)) {
          _item.typeValeurCaracteristiqueId = null;
        } else {
          // This column is read with getInt, unlike the other id columns, so the field holds an
          // int-sized value.
          _item.typeValeurCaracteristiqueId = _cursor.getInt(_cursorIndexOfTypeValeurCaracteristiqueId);
        }
        if (_cursor.isNull(_cursorIndexOfOperatorId)) {
          _item.operatorId = null;
        } else {
          _item.operatorId = _cursor.getLong(_cursorIndexOfOperatorId);
        }
        // id is read without a NULL check, matching its non-null binding on writes.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _item.itemId = null;
        } else {
          _item.itemId = _cursor.getLong(_cursorIndexOfItemId);
        }
        if (_cursor.isNull(_cursorIndexOfListId)) {
          _item.listId = null;
        } else {
          _item.listId = _cursor.getString(_cursorIndexOfListId);
        }
        if (_cursor.isNull(_cursorIndexOfGlobalFiltreId)) {
          _item.globalFiltreId = null;
        } else {
          _item.globalFiltreId = _cursor.getLong(_cursorIndexOfGlobalFiltreId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is returned to the pool even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FiltreCaracteristique getFiltre(final long id) {
    // Same row mapping as getAllFiltres, but only for the row whose id equals the argument.
    final String _sql = "SELECT * FROM FiltreCaracteristique WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCaracteristiqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "caracteristiqueId");
      final int _cursorIndexOfValeurCaracteristique = CursorUtil.getColumnIndexOrThrow(_cursor, "valeurCaracteristique");
      final int _cursorIndexOfTypeValeurCaracteristiqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "typeValeurCaracteristiqueId");
      final int _cursorIndexOfOperatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      final FiltreCaracteristique _result;
      // Only the first row is read. With no matching row the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new FiltreCaracteristique();
        if (_cursor.isNull(_cursorIndexOfCaracteristiqueId)) {
          _result.caracteristiqueId = null;
        } else {
          _result.caracteristiqueId = _cursor.getLong(_cursorIndexOfCaracteristiqueId);
        }
        if (_cursor.isNull(_cursorIndexOfValeurCaracteristique)) {
          _result.valeurCaracteristique = null;
        } else {
          _result.valeurCaracteristique = _cursor.getString(_cursorIndexOfValeurCaracteristique);
        }
        if (_cursor.isNull(_cursorIndexOfTypeValeurCaracteristiqueId)) {
          _result.typeValeurCaracteristiqueId = null;
        } else {
          _result.typeValeurCaracteristiqueId = _cursor.getInt(_cursorIndexOfTypeValeurCaracteristiqueId);
        }
        if (_cursor.isNull(_cursorIndexOfOperatorId)) {
          _result.operatorId = null;
        } else {
          _result.operatorId = _cursor.getLong(_cursorIndexOfOperatorId);
        }
        _result.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _result.itemId = null;
        } else {
          _result.itemId = _cursor.getLong(_cursorIndexOfItemId);
        }
        if (_cursor.isNull(_cursorIndexOfListId)) {
          _result.listId = null;
        } else {
          _result.listId = _cursor.getString(_cursorIndexOfListId);
        }
        if (_cursor.isNull(_cursorIndexOfGlobalFiltreId)) {
          _result.globalFiltreId = null;
        } else {
          _result.globalFiltreId = _cursor.getLong(_cursorIndexOfGlobalFiltreId);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list, since no column here needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
