/*
 * Maps FiltreCompteur objects to and from the FiltreCompteur table through one RoomDatabase
 * handle. The constructor builds three statement adapters once, for insert, delete and update, and
 * each binds an object's fields to numbered placeholders. Each write method runs one adapter
 * inside its own transaction. The two readers run a SELECT, look up column positions by name and
 * copy each row into a new FiltreCompteur, turning SQL NULL into a null field. A row holds a
 * counter value and an operator id alongside the same id, name, itemId, listId and globalFiltreId
 * columns that Filtre uses.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreCompteur;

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
public final class FiltreCompteurDAO_Impl implements FiltreCompteurDAO {
  // Every method runs through this handle, and the adapters were built on it too, so their
  // statements run inside the transactions opened here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FiltreCompteur> __insertionAdapterOfFiltreCompteur;

  // Delete and update use the same adapter type, which runs its statement once per object passed
  // in; only the SQL text and the bindings differ.
  private final EntityDeletionOrUpdateAdapter<FiltreCompteur> __deletionAdapterOfFiltreCompteur;

  private final EntityDeletionOrUpdateAdapter<FiltreCompteur> __updateAdapterOfFiltreCompteur;

  public FiltreCompteurDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreCompteur = new EntityInsertionAdapter<FiltreCompteur>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list in order. nullif turns a bound id of 0 into NULL, so
        // an object whose id was never set is not written with an id of 0. OR REPLACE means a row
        // that clashes on a unique key, such as the same id, is deleted and this one inserted in
        // its place.
        return "INSERT OR REPLACE INTO `FiltreCompteur` (`compteurValue`,`operatorId`,`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (?,?,nullif(?, 0),?,?,?,?)";
      }

      // Nullable fields are bound as SQL NULL when null, because bindLong and bindString need an
      // actual value; id is bound with no null check.
      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreCompteur value) {
        if (value.compteurValue == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.compteurValue);
        }

        if (value.operatorId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.operatorId);
        }
        // Position 3 is the argument to nullif, so an id of 0 here reaches the table as NULL.
        stmt.bindLong(3, value.id);
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }

        if (value.itemId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.itemId);
        }

        if (value.listId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.listId);
        }

        if (value.globalFiltreId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.globalFiltreId);
        }
      }
    };
    this.__deletionAdapterOfFiltreCompteur = new EntityDeletionOrUpdateAdapter<FiltreCompteur>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FiltreCompteur` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreCompteur value) {
        // Only the id is bound, so the object's other fields play no part; an id with no matching
        // row deletes nothing.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltreCompteur = new EntityDeletionOrUpdateAdapter<FiltreCompteur>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice. The SET writes the object's id back onto the row, and the WHERE
        // finds the row by that same id, so this statement never changes a row's key. OR ABORT
        // makes a constraint failure stop the statement and throw instead of replacing rows.
        return "UPDATE OR ABORT `FiltreCompteur` SET `compteurValue` = ?,`operatorId` = ?,`id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreCompteur value) {
        if (value.compteurValue == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.compteurValue);
        }

        if (value.operatorId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.operatorId);
        }
        stmt.bindLong(3, value.id);
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }

        if (value.itemId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.itemId);
        }

        if (value.listId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.listId);
        }

        if (value.globalFiltreId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.globalFiltreId);
        }
        // Position 8 is the WHERE id; if no row has it, the update changes nothing and raises no
        // error.
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public long insertFiltre(final FiltreCompteur filtre) {
    // Room's check that this blocking call is not made while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and the endTransaction in finally
    // rolls the write back.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted row.
      final long _result = __insertionAdapterOfFiltreCompteur.insertAndReturnId(filtre);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreCompteur filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but it is dropped here, so callers cannot tell
      // whether a row existed.
      __deletionAdapterOfFiltreCompteur.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreCompteur filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is dropped here as well, so updating an id that is not stored looks
      // the same as a successful update.
      __updateAdapterOfFiltreCompteur.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FiltreCompteur> getAllFiltres() {
    final String _sql = "SELECT * FROM FiltreCompteur";
    // Borrows a pooled query object with zero argument slots; the release in finally returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread with no cancellation signal and reads the cursor directly rather
    // than copying it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * fixes no column order, so each position is looked up by name once, before the
      // loop; a missing column makes the lookup throw.
      final int _cursorIndexOfCompteurValue = CursorUtil.getColumnIndexOrThrow(_cursor, "compteurValue");
      final int _cursorIndexOfOperatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // The list is sized to the row count; an empty table yields an empty list, not null.
      final List<FiltreCompteur> _result = new ArrayList<FiltreCompteur>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreCompteur _item;
        _item = new FiltreCompteur();
        // isNull is checked first because getLong would give 0 for a NULL, which would turn a
        // missing value into a real 0.
        if (_cursor.isNull(_cursorIndexOfCompteurValue)) {
          _item.compteurValue = null;
        } else {
          _item.compteurValue = _cursor.getLong(_cursorIndexOfCompteurValue);
        }
        if (_cursor.isNull(_cursorIndexOfOperatorId)) {
          _item.operatorId = null;
        } else {
          _item.operatorId = _cursor.getLong(_cursorIndexOfOperatorId);
        }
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
      // Runs even if mapping throws, so the cursor is always closed and the statement always goes
      // back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FiltreCompteur getFiltre(final long id) {
    final String _sql = "SELECT * FROM FiltreCompteur WHERE id = ?";
    // One argument slot, and position 1 takes the requested id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCompteurValue = CursorUtil.getColumnIndexOrThrow(_cursor, "compteurValue");
      final int _cursorIndexOfOperatorId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      final FiltreCompteur _result;
      // Only the first row is read; if no row has the id, the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new FiltreCompteur();
        if (_cursor.isNull(_cursorIndexOfCompteurValue)) {
          _result.compteurValue = null;
        } else {
          _result.compteurValue = _cursor.getLong(_cursorIndexOfCompteurValue);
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

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column is read and written as a long, a string or
    // NULL.
    return Collections.emptyList();
  }
}
