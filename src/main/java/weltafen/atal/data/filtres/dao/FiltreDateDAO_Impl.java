/*
 * Implements the FiltreDateDAO contract against a Room database for FiltreDate rows with seven
 * columns. The constructor builds one insert, one delete and one update adapter. The three write
 * methods each run one adapter inside a transaction that they open and close themselves. The two
 * read methods run a SELECT, find each column's index by name, and copy every column into a new
 * FiltreDate, turning SQL NULL into Java null. Every method uses the one RoomDatabase passed to
 * the constructor, and the adapters hold no per-call state.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreDate;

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

/**
 * Unchecked and deprecation warnings are suppressed for the whole class; the class is final, so a
 * change in behaviour means editing it rather than subclassing it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FiltreDateDAO_Impl implements FiltreDateDAO {
  // Database shared by the adapters and all five methods; transactions and queries both go through
  // it.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and its binder, built once in the constructor and reused
  // by each insertFiltre call.
  private final EntityInsertionAdapter<FiltreDate> __insertionAdapterOfFiltreDate;

  // Delete and update adapters are kept apart because their SQL and placeholder layouts differ.
  private final EntityDeletionOrUpdateAdapter<FiltreDate> __deletionAdapterOfFiltreDate;

  private final EntityDeletionOrUpdateAdapter<FiltreDate> __updateAdapterOfFiltreDate;

  // Each adapter pairs an SQL string with a bind method that fills the string's ? placeholders by
  // position, so the column order in createQuery and the indices in bind must change together.
  public FiltreDateDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreDate = new EntityInsertionAdapter<FiltreDate>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a zero id into NULL, so the database picks the key, while any other
        // id is kept; for example id 0 inserts a new row, but id 7 with OR REPLACE overwrites a
        // row that already has id 7.
        return "INSERT OR REPLACE INTO `FiltreDate` (`dateBefore`,`dateAfter`,`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreDate value) {
        // Each nullable field gets bindNull when it is null, so a Java null is stored as SQL NULL
        // rather than being passed to bindString or bindLong.
        if (value.dateBefore == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.dateBefore);
        }
        if (value.dateAfter == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dateAfter);
        }
        // id is bound without a null check and always as a long; position 3 is the one wrapped by
        // nullif in the SQL above.
        stmt.bindLong(3, value.id);
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.itemId == null) {
          stmt.bindNull(5);
        } else {
          // itemId is unboxed here, which is safe only because of the null check just above.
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
    this.__deletionAdapterOfFiltreDate = new EntityDeletionOrUpdateAdapter<FiltreDate>(__db) {
      @Override
      public String createQuery() {
        // Only id selects the row, so every other field of the object passed in is ignored when
        // deleting.
        return "DELETE FROM `FiltreDate` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreDate value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltreDate = new EntityDeletionOrUpdateAdapter<FiltreDate>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement on a constraint violation; a row is changed only if its
        // current id equals the object's id.
        return "UPDATE OR ABORT `FiltreDate` SET `dateBefore` = ?,`dateAfter` = ?,`id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreDate value) {
        if (value.dateBefore == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.dateBefore);
        }
        if (value.dateAfter == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dateAfter);
        }
        // id fills both placeholder 3 (the SET value) and placeholder 8 (the WHERE key), so an
        // object with id 5 rewrites the row whose id is 5 and leaves its key unchanged.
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
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public long insertFiltre(final FiltreDate filtre) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replaced row, so a caller that inserted with id 0
      // learns the key the database assigned.
      long _result = __insertionAdapterOfFiltreDate.insertAndReturnId(filtre);
      // The success flag must be set before endTransaction commits; if the insert throws, the flag
      // is never set and endTransaction in finally rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreDate filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row has the object's id, no row is deleted and no error is raised.
      __deletionAdapterOfFiltreDate.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreDate filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row matches, nothing changes; a constraint failure throws and the transaction is
      // rolled back.
      __updateAdapterOfFiltreDate.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FiltreDate> getAllFiltres() {
    final String _sql = "SELECT * FROM FiltreDate";
    // The query has no arguments, so the statement is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal; the cursor
    // stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once, before the loop, and an absent column throws instead
      // of reading the wrong one.
      final int _cursorIndexOfDateBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "dateBefore");
      final int _cursorIndexOfDateAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAfter");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // The list is sized to the row count, and an empty table gives an empty list, never null.
      final List<FiltreDate> _result = new ArrayList<FiltreDate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreDate _item;
        _item = new FiltreDate();
        // isNull is checked first so that a NULL column becomes null instead of a value the getter
        // returns for NULL.
        if (_cursor.isNull(_cursorIndexOfDateBefore)) {
          _item.dateBefore = null;
        } else {
          _item.dateBefore = _cursor.getString(_cursorIndexOfDateBefore);
        }
        if (_cursor.isNull(_cursorIndexOfDateAfter)) {
          _item.dateAfter = null;
        } else {
          _item.dateAfter = _cursor.getString(_cursorIndexOfDateAfter);
        }
        // id is read without an isNull check, unlike the other columns.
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
      // The cursor is closed before the statement is released back to Room's pool, and both happen
      // even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FiltreDate getFiltre(final long id) {
    final String _sql = "SELECT * FROM FiltreDate WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id argument fills the single placeholder in the WHERE clause.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDateBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "dateBefore");
      final int _cursorIndexOfDateAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAfter");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      final FiltreDate _result;
      // Only the first row is read; when no row has that id, the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new FiltreDate();
        if (_cursor.isNull(_cursorIndexOfDateBefore)) {
          _result.dateBefore = null;
        } else {
          _result.dateBefore = _cursor.getString(_cursorIndexOfDateBefore);
        }
        if (_cursor.isNull(_cursorIndexOfDateAfter)) {
          _result.dateAfter = null;
        } else {
          _result.dateAfter = _cursor.getString(_cursorIndexOfDateAfter);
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

  // The list is empty because every column maps straight to a string or a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
