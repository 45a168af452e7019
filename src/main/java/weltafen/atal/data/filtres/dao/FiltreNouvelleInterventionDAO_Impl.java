/*
 * Stores and reads FiltreNouvelleIntervention rows in the FiltreNouvelleIntervention table through
 * Room, implementing FiltreNouvelleInterventionDAO. The constructor builds three statement
 * adapters on one RoomDatabase: insert-or-replace, delete by id and update by id. Each adapter
 * binds the entity's fields in the column order of its SQL text. Each write method wraps one
 * adapter call in a database transaction. The two reads run a SELECT, copy each cursor row into a
 * new entity field by field, and always close the cursor and release the pooled query.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreNouvelleIntervention;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class FiltreNouvelleInterventionDAO_Impl implements FiltreNouvelleInterventionDAO {
  // Database shared by the three adapters and every method; all transactions and queries go
  // through it.
  private final RoomDatabase __db;

  // Reusable INSERT OR REPLACE statement, used only by insertFiltre.
  private final EntityInsertionAdapter<FiltreNouvelleIntervention> __insertionAdapterOfFiltreNouvelleIntervention;

  // Reusable DELETE keyed on id, used only by deleteFiltre.
  private final EntityDeletionOrUpdateAdapter<FiltreNouvelleIntervention> __deletionAdapterOfFiltreNouvelleIntervention;

  // Reusable UPDATE keyed on id, used only by updateFiltre.
  private final EntityDeletionOrUpdateAdapter<FiltreNouvelleIntervention> __updateAdapterOfFiltreNouvelleIntervention;

  public FiltreNouvelleInterventionDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreNouvelleIntervention = new EntityInsertionAdapter<FiltreNouvelleIntervention>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity left at id 0 gets a key chosen by
        // SQLite when id is the integer primary key. Any other id, say 42, is written as is and
        // replaces a row that already holds it.
        return "INSERT OR REPLACE INTO `FiltreNouvelleIntervention` (`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreNouvelleIntervention value) {
        // Parameter indexes follow the column list above: 1 id, 2 name, 3 itemId, 4 listId, 5
        // globalFiltreId. Reordering either side would write values into the wrong columns.
        stmt.bindLong(1, value.id);
        // Each nullable field is bound through bindNull when null rather than passed to bindString
        // or bindLong.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }

        if (value.itemId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.itemId);
        }

        if (value.listId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.listId);
        }

        if (value.globalFiltreId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.globalFiltreId);
        }
      }
    };
    this.__deletionAdapterOfFiltreNouvelleIntervention = new EntityDeletionOrUpdateAdapter<FiltreNouvelleIntervention>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched, so the entity's other fields don't affect which row is removed;
        // an id with no row deletes nothing.
        return "DELETE FROM `FiltreNouvelleIntervention` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreNouvelleIntervention value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltreNouvelleIntervention = new EntityDeletionOrUpdateAdapter<FiltreNouvelleIntervention>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail with an exception, which then rolls back the
        // transaction in updateFiltre.
        return "UPDATE OR ABORT `FiltreNouvelleIntervention` SET `id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreNouvelleIntervention value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }

        if (value.itemId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.itemId);
        }

        if (value.listId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.listId);
        }

        if (value.globalFiltreId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.globalFiltreId);
        }

        // Index 6 is the WHERE id, bound from the same id as index 1, so the row is found by the
        // entity's own id and its id is rewritten unchanged. An id with no row updates nothing.
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public long insertFiltre(final FiltreNouvelleIntervention filtre) {
    // Asks Room to check that this blocking call isn't made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the write back.
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted row, which SQLite chooses when nullif turned id 0 into
      // NULL.
      long _result = __insertionAdapterOfFiltreNouvelleIntervention.insertAndReturnId(filtre);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreNouvelleIntervention filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows; it is discarded, so callers can't tell whether
      // a row was removed.
      __deletionAdapterOfFiltreNouvelleIntervention.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreNouvelleIntervention filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFiltreNouvelleIntervention.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FiltreNouvelleIntervention> getAllFiltres() {
    final String _sql = "SELECT * FROM FiltreNouvelleIntervention";
    // Pooled query with zero bound arguments; the finally block releases it once the cursor is
    // done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, so the mapping holds whatever order SELECT *
      // returns; a missing column throws instead of reading wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<FiltreNouvelleIntervention> _result = new ArrayList<FiltreNouvelleIntervention>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FiltreNouvelleIntervention _item;
        _item = new FiltreNouvelleIntervention();
        // id is read without the isNull test applied to the other four columns.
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
      // The cursor is closed before the pooled query is released, whether mapping succeeded or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FiltreNouvelleIntervention getFiltre(final long id) {
    final String _sql = "SELECT * FROM FiltreNouvelleIntervention WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      final FiltreNouvelleIntervention _result;
      // Only the first row is mapped; if no row has this id the method returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new FiltreNouvelleIntervention();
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

  // Empty list: no type converters are needed, since every field is bound as a long or a string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
