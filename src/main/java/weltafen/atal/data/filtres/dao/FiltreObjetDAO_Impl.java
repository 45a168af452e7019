/*
 * Maps FiltreObjet objects to rows of the FiltreObjet table and back, through a single
 * RoomDatabase. The constructor prepares insert, delete and update adapters. Each write method
 * wraps one adapter call in its own transaction, committing only when the call returns normally.
 * The read methods run pooled SELECT statements and copy each cursor row into a new FiltreObjet.
 * The column order value, id, name, itemId, listId, globalFiltreId is shared by the insert SQL,
 * the update SQL, both bind methods and the cursor reads, so a change to the table must touch all
 * of them.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreObjet;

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
 * Room data access for FiltreObjet rows, in the form the Room processor writes for FiltreObjetDAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FiltreObjetDAO_Impl implements FiltreObjetDAO {
  // Single database handle used by the adapters and by the two queries.
  private final RoomDatabase __db;

  // Keeps one compiled INSERT OR REPLACE statement that is rebound for each object written.
  private final EntityInsertionAdapter<FiltreObjet> __insertionAdapterOfFiltreObjet;

  private final EntityDeletionOrUpdateAdapter<FiltreObjet> __deletionAdapterOfFiltreObjet;

  private final EntityDeletionOrUpdateAdapter<FiltreObjet> __updateAdapterOfFiltreObjet;

  public FiltreObjetDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreObjet = new EntityInsertionAdapter<FiltreObjet>(__db) {
      @Override
      public String createQuery() {
        // Here id is the second column, so nullif wraps the second placeholder. An id of 0 becomes
        // NULL instead of a stored 0, and any other id overwrites the row that has it.
        return "INSERT OR REPLACE INTO `FiltreObjet` (`value`,`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreObjet value) {
        // value is bound first because it leads the column list; a null value is written as SQL
        // NULL.
        if (value.value == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.value);
        }
        // id sits in slot 2 here, unlike the tables where it comes first; moving it would misalign
        // every bind.
        stmt.bindLong(2, value.id);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.itemId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.itemId);
        }
        if (value.listId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.listId);
        }
        if (value.globalFiltreId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.globalFiltreId);
        }
      }
    };
    this.__deletionAdapterOfFiltreObjet = new EntityDeletionOrUpdateAdapter<FiltreObjet>(__db) {
      @Override
      public String createQuery() {
        // Matching is by id only; the value and the other fields of the object are ignored.
        return "DELETE FROM `FiltreObjet` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreObjet value) {
        // A missing id deletes nothing and raises no error.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltreObjet = new EntityDeletionOrUpdateAdapter<FiltreObjet>(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is rewritten for the row whose id matches. The id is set to
        // itself, so the key stays fixed.
        return "UPDATE OR ABORT `FiltreObjet` SET `value` = ?,`id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreObjet value) {
        if (value.value == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.value);
        }
        // SET slot for id; slot 7 at the end repeats it for the WHERE clause.
        stmt.bindLong(2, value.id);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.itemId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.itemId);
        }
        if (value.listId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.listId);
        }
        if (value.globalFiltreId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.globalFiltreId);
        }
        // WHERE id = ?; for example, an object with id 12 binds 12 in both slot 2 and slot 7.
        stmt.bindLong(7, value.id);
      }
    };
  }

  @Override
  public long insertFiltre(final FiltreObjet filtre) {
    // Throws if this blocking method is called from within a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Yields the new rowid, or -1 if SQLite reports that the insert failed.
      long _result = __insertionAdapterOfFiltreObjet.insertAndReturnId(filtre);
      // Only reached when the insert did not throw; otherwise endTransaction discards the write.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always closes the transaction, whether the write succeeded or threw.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreObjet filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of removed rows is not returned, so a delete of an unknown id looks the same as
      // a real one.
      __deletionAdapterOfFiltreObjet.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreObjet filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is ignored; a constraint failure under OR ABORT surfaces as an
      // exception instead.
      __updateAdapterOfFiltreObjet.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FiltreObjet> getAllFiltres() {
    final String _sql = "SELECT * FROM FiltreObjet";
    // Pooled statement with no arguments; it must be released after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No in-memory copy and no cancellation signal are requested, so the cursor stays live until
    // closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looked up by name, so the table's physical column order does not matter; a missing column
      // throws.
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // Capacity comes from the row count; with no rows the loop is skipped and an empty list is
      // returned.
      final List<FiltreObjet> _result = new ArrayList<FiltreObjet>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreObjet _item;
        _item = new FiltreObjet();
        // Text and boxed columns check isNull before reading, so SQL NULL reaches the object as
        // null.
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _item.value = null;
        } else {
          _item.value = _cursor.getString(_cursorIndexOfValue);
        }
        // id is a primitive long and is read without a NULL check.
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
      _cursor.close();
      // Returns the statement to the pool; this runs even when a read throws.
      _statement.release();
    }
  }

  @Override
  public FiltreObjet getFiltre(final long id) {
    final String _sql = "SELECT * FROM FiltreObjet WHERE id = ?";
    // One argument slot, filled with the requested id at 1-based index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      final FiltreObjet _result;
      // Only the first matching row is copied; if none exists the result is null.
      if(_cursor.moveToFirst()) {
        _result = new FiltreObjet();
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _result.value = null;
        } else {
          _result.value = _cursor.getString(_cursorIndexOfValue);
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
    // No type converters are required, since every field is a long or text column.
    return Collections.emptyList();
  }
}
