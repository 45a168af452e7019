/*
 * Implements FiltreArticleDAO on a RoomDatabase. The constructor prepares one insert, one delete
 * and one update statement adapter; each write runs its adapter inside a transaction. Each read
 * takes a pooled query and copies cursor rows field by field onto new FiltreArticle objects.
 * Column order in every SQL string must match the bind indexes and cursor reads below.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreArticle;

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
public final class FiltreArticleDAO_Impl implements FiltreArticleDAO {
  // Database shared by every adapter and query; all transactions and cursors come from it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FiltreArticle> __insertionAdapterOfFiltreArticle;

  private final EntityDeletionOrUpdateAdapter<FiltreArticle> __deletionAdapterOfFiltreArticle;

  private final EntityDeletionOrUpdateAdapter<FiltreArticle> __updateAdapterOfFiltreArticle;

  public FiltreArticleDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreArticle = new EntityInsertionAdapter<FiltreArticle>(__db) {
      @Override
      public String createQuery() {
        // nullif sends NULL instead of an id of 0, so an object whose id is still 0 is never
        // written with key 0; OR REPLACE lets an existing id overwrite that row.
        return "INSERT OR REPLACE INTO `FiltreArticle` (`value`,`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreArticle value) {
        // Bind indexes follow the column list: 1 value, 2 id, 3 name, 4 itemId, 5 listId, 6
        // globalFiltreId; null fields get bindNull so the column holds NULL.
        if (value.value == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.value);
        }
        // id is a primitive long, so it is always bound, 0 included, and the nullif in the SQL
        // decides what 0 becomes.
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
    this.__deletionAdapterOfFiltreArticle = new EntityDeletionOrUpdateAdapter<FiltreArticle>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row; an object whose id matches no row deletes nothing.
        return "DELETE FROM `FiltreArticle` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreArticle value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltreArticle = new EntityDeletionOrUpdateAdapter<FiltreArticle>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: index 2 writes back the same value and index 7 picks the row, so
        // an update cannot move a row to a new id. OR ABORT makes a constraint violation fail with
        // an exception.
        return "UPDATE OR ABORT `FiltreArticle` SET `value` = ?,`id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreArticle value) {
        if (value.value == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.value);
        }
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
        // WHERE matches the row whose id equals the object's current id; if none matches, nothing
        // changes and no error is raised.
        stmt.bindLong(7, value.id);
      }
    };
  }

  @Override
  public long insertFiltre(final FiltreArticle filtreCaracteristique) {
    // Every write keeps this order: check that no suspending transaction is open, begin, run the
    // adapter, mark success, then end in finally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFiltreArticle.insertAndReturnId(filtreCaracteristique);
      // Marked successful only after the insert returns; if it throws, endTransaction in finally
      // rolls back instead of committing.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreArticle filtreCaracteristique) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this object; the affected row count is not passed back to the
      // caller.
      __deletionAdapterOfFiltreArticle.handle(filtreCaracteristique);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreArticle filtreCaracteristique) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFiltreArticle.handle(filtreCaracteristique);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FiltreArticle> getAllFiltres() {
    final String _sql = "SELECT * FROM FiltreArticle";
    // acquire takes a statement from Room's pool with 0 bind arguments; it must go back through
    // release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by column name once per query; a missing column throws instead of
      // reading the wrong one.
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // The list is sized from the row count; an empty table gives an empty list, never null.
      final List<FiltreArticle> _result = new ArrayList<FiltreArticle>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreArticle _item;
        _item = new FiltreArticle();
        // isNull checks keep SQL NULL apart from 0 or text in the boxed and String fields; id has
        // none, being a primitive long.
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _item.value = null;
        } else {
          _item.value = _cursor.getString(_cursorIndexOfValue);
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
      // The cursor is closed before the statement returns to the pool, on success and on error.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FiltreArticle getFiltre(final long id) {
    final String _sql = "SELECT * FROM FiltreArticle WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indexes start at 1, matching the single ? in the WHERE clause.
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
      final FiltreArticle _result;
      // Only the first row is mapped; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new FiltreArticle();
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
        // No row for this id gives null, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Room needs no type converters here because every field maps straight to a long or text column.
  public static List<java.lang.Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
