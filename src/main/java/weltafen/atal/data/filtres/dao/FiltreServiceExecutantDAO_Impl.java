/*
 * Handles FiltreServiceExecutant objects and the table of the same name, using the RoomDatabase
 * passed in at construction. Three adapters, made once, hold the insert, delete and update
 * statements and copy fields into their placeholders by number. The three write methods each run
 * one adapter inside its own transaction, so a failure leaves the table as it was. The two read
 * methods run a pooled query, resolve column positions by name and build one object per row. On
 * every path they close the cursor and release the query. id is a primitive long, while the other
 * four fields can be null and are written and read back as SQL NULL.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreServiceExecutant;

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
 * Room data access for FiltreServiceExecutant rows, in the form the Room processor writes for FiltreServiceExecutantDAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FiltreServiceExecutantDAO_Impl implements FiltreServiceExecutantDAO {
  // All reads and writes of this class go through this database and share its transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FiltreServiceExecutant> __insertionAdapterOfFiltreServiceExecutant;

  private final EntityDeletionOrUpdateAdapter<FiltreServiceExecutant> __deletionAdapterOfFiltreServiceExecutant;

  private final EntityDeletionOrUpdateAdapter<FiltreServiceExecutant> __updateAdapterOfFiltreServiceExecutant;

  public FiltreServiceExecutantDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreServiceExecutant = new EntityInsertionAdapter<FiltreServiceExecutant>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so an unsaved object is not stored under key 0;
        // OR REPLACE lets an insert with an existing id, say 3, overwrite row 3 rather than throw.
        return "INSERT OR REPLACE INTO `FiltreServiceExecutant` (`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreServiceExecutant value) {
        // The five placeholders follow the column order in createQuery, starting at 1 for id; any
        // reordering must be made on both sides.
        stmt.bindLong(1, value.id);
        // Null-checked because unboxing a null Long or binding a null String would throw; a null
        // field becomes SQL NULL.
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
    this.__deletionAdapterOfFiltreServiceExecutant = new EntityDeletionOrUpdateAdapter<FiltreServiceExecutant>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FiltreServiceExecutant` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreServiceExecutant value) {
        // Only id identifies the row to remove; if no row has it, the statement changes nothing
        // and no error is raised.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltreServiceExecutant = new EntityDeletionOrUpdateAdapter<FiltreServiceExecutant>(__db) {
      @Override
      public String createQuery() {
        // The key is written back unchanged since SET and WHERE use the same id; OR ABORT makes a
        // constraint violation throw and undo this statement.
        return "UPDATE OR ABORT `FiltreServiceExecutant` SET `id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreServiceExecutant value) {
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
        // WHERE placeholder, bound to the same id as position 1.
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public long insertFiltre(final FiltreServiceExecutant filtre) {
    // Throws when the calling thread is in a suspending transaction, which this blocking write
    // must not run inside.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The rowid returned here is the key given to an object inserted with id 0; the object's own
      // id field is left unchanged.
      long _result = __insertionAdapterOfFiltreServiceExecutant.insertAndReturnId(filtre);
      // Marks the transaction for commit; an exception from the insert skips this, so
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreServiceExecutant filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored, so the caller gets no sign of whether anything
      // matched.
      __deletionAdapterOfFiltreServiceExecutant.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreServiceExecutant filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id with no row updates nothing without error, and the row count is discarded here too.
      __updateAdapterOfFiltreServiceExecutant.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FiltreServiceExecutant> getAllFiltres() {
    final String _sql = "SELECT * FROM FiltreServiceExecutant";
    // Pooled query with 0 argument slots; it must be released after use, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor and null supplies no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name; if one is missing, an exception is thrown before
      // any row is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // Initial capacity is the row count; no rows yields an empty list, not null.
      final List<FiltreServiceExecutant> _result = new ArrayList<FiltreServiceExecutant>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreServiceExecutant _item;
        _item = new FiltreServiceExecutant();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // Checking isNull first keeps a NULL column null on the object instead of turning it into
        // a default value.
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
      // Always runs, so the cursor is closed and the pooled query returned even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FiltreServiceExecutant getFiltre(final long id) {
    final String _sql = "SELECT * FROM FiltreServiceExecutant WHERE id = ?";
    // Sized for the single id argument, bound at index 1.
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
      final FiltreServiceExecutant _result;
      // No matching row makes this false and the result null; if more than one row matched, only
      // the first is read.
      if(_cursor.moveToFirst()) {
        _result = new FiltreServiceExecutant();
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

  // No converters are listed because every field is stored as plain integer or text.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
