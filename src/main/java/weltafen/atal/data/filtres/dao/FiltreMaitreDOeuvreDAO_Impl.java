/*
 * Stores, reads and removes FiltreMaitreDOeuvre rows through fixed SQL strings on the
 * FiltreMaitreDOeuvre table, fulfilling FiltreMaitreDOeuvreDAO. The constructor prepares insert,
 * delete and update adapters that share one RoomDatabase. The three write methods each open a
 * transaction, run one adapter and commit only if it returns normally. getAllFiltres and getFiltre
 * run SELECT queries and copy each row into a new object. Column order and names are the same for
 * every statement: id, name, itemId, listId, globalFiltreId.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreMaitreDOeuvre;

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
 * Room data access for FiltreMaitreDOeuvre rows, in the form the Room processor writes for FiltreMaitreDOeuvreDAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FiltreMaitreDOeuvreDAO_Impl implements FiltreMaitreDOeuvreDAO {
  // The single database all adapters, transactions and cursors here go through.
  private final RoomDatabase __db;

  // Reused for every insertFiltre call rather than rebuilt per call.
  private final EntityInsertionAdapter<FiltreMaitreDOeuvre> __insertionAdapterOfFiltreMaitreDOeuvre;

  // Identifies the row to remove by id alone.
  private final EntityDeletionOrUpdateAdapter<FiltreMaitreDOeuvre> __deletionAdapterOfFiltreMaitreDOeuvre;

  // Overwrites every column of the row keyed by the object's id.
  private final EntityDeletionOrUpdateAdapter<FiltreMaitreDOeuvre> __updateAdapterOfFiltreMaitreDOeuvre;

  public FiltreMaitreDOeuvreDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreMaitreDOeuvre = new EntityInsertionAdapter<FiltreMaitreDOeuvre>(__db) {
      @Override
      public String createQuery() {
        // nullif maps an id of 0 to NULL, so a new object with id 0 gets inserted without a key,
        // while an id of 12 stays 12 and, through OR REPLACE, replaces an existing row keyed 12.
        return "INSERT OR REPLACE INTO `FiltreMaitreDOeuvre` (`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreMaitreDOeuvre value) {
        // The primitive id needs no null test. The nullable fields are checked one by one because
        // a null cannot pass through bindLong or bindString, and they are written as SQL NULL
        // instead.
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
      }
    };
    this.__deletionAdapterOfFiltreMaitreDOeuvre = new EntityDeletionOrUpdateAdapter<FiltreMaitreDOeuvre>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FiltreMaitreDOeuvre` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreMaitreDOeuvre value) {
        // Binding only the key means a stale object whose id is gone from the table deletes
        // nothing and throws nothing.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltreMaitreDOeuvre = new EntityDeletionOrUpdateAdapter<FiltreMaitreDOeuvre>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw and undo the statement, and the enclosing
        // transaction is then rolled back. An unmatched id updates zero rows without error.
        return "UPDATE OR ABORT `FiltreMaitreDOeuvre` SET `id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreMaitreDOeuvre value) {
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
        // The WHERE placeholder gets the same id as the SET id at position 1, so the key of the
        // row never changes through an update.
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public long insertFiltre(final FiltreMaitreDOeuvre filtre) {
    // Blocks use from inside a suspending transaction, then brackets the insert in its own
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The rowid returned lets a caller that inserted with id 0 read back the key the new row
      // got.
      long _result = __insertionAdapterOfFiltreMaitreDOeuvre.insertAndReturnId(filtre);
      // If the adapter throws, this is skipped and endTransaction in the finally block rolls back
      // instead of committing.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreMaitreDOeuvre filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of deleted rows from handle is discarded, so a call that removes nothing looks
      // the same as one that removes a row.
      __deletionAdapterOfFiltreMaitreDOeuvre.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreMaitreDOeuvre filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Likewise the updated-row count is dropped, so an update for a missing id is not reported.
      __updateAdapterOfFiltreMaitreDOeuvre.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FiltreMaitreDOeuvre> getAllFiltres() {
    final String _sql = "SELECT * FROM FiltreMaitreDOeuvre";
    // Acquired from a shared pool with no arguments and returned by release once the cursor is
    // done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Closing the cursor in the finally block keeps it from leaking when a column lookup or row
    // mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by column name before the loop; a missing column makes
      // getColumnIndexOrThrow throw rather than read the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // Capacity comes from the row count; with no rows the method returns an empty list, not
      // null.
      final List<FiltreMaitreDOeuvre> _result = new ArrayList<FiltreMaitreDOeuvre>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreMaitreDOeuvre _item;
        _item = new FiltreMaitreDOeuvre();
        // isNull guards every nullable column so SQL NULL becomes a Java null; without it a NULL
        // itemId would come back as 0.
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
      _statement.release();
    }
  }

  @Override
  public FiltreMaitreDOeuvre getFiltre(final long id) {
    final String _sql = "SELECT * FROM FiltreMaitreDOeuvre WHERE id = ?";
    // Acquired with one argument slot, which is filled at index 1 since SQLite counts placeholders
    // from 1.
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
      final FiltreMaitreDOeuvre _result;
      // Maps the first row only and ignores any further rows; when no row has this id the method
      // returns null.
      if(_cursor.moveToFirst()) {
        _result = new FiltreMaitreDOeuvre();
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
    // No type converters are listed because each column is a plain long or String.
    return Collections.emptyList();
  }
}
