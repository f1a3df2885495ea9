/*
 * Stores, deletes and reads cultural event rows in a local SQLite table named event through the
 * Room library. Each event is keyed by a category plus an integer id; a shared Converters instance
 * turns the category into an integer on every write and back into the enum on every read. save
 * writes through an insertion adapter whose statement fills 37 placeholders. The two deletes reuse
 * shared statements that must be released after each use. The two reads map each cursor row into
 * an EntityLocalEvent, preserving SQL NULL as Java null for every nullable column.
 */
package gal.xunta.axendacultura.model.repository.local.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent;
import gal.xunta.axendacultura.model.entity.local.event.category.EntityLocalEventCategory;
import gal.xunta.axendacultura.model.repository.local.database.converter.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements DaoEvent against one RoomDatabase handed in at construction. The statement holders
 * are built in the constructor and kept for the life of the object. The single converter instance
 * is used both when writing and when reading, so category numbers written by save and the deletes
 * are the same numbers the reads decode.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoEvent_Impl implements DaoEvent {
  // Database every statement runs on; the write methods begin, mark successful and end their
  // transactions on it.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE text and the binding routine for one event, so save only hands
  // over the entity.
  private final EntityInsertionAdapter<EntityLocalEvent> __insertionAdapterOfEntityLocalEvent;

  // Reusable single-parameter DELETE keyed only on category; every acquire must be paired with a
  // release, which deleteByCategory does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategory;

  // Reusable two-parameter DELETE keyed on category and id, acquired and released by
  // deleteByCategoryAndId in the same way as the single-parameter one.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategoryAndId;

  // Maps EntityLocalEventCategory to the integer stored in the category column and back. Writes
  // call eventCategoryToInt and reads call intToEventCategory, so the two mappings must agree or
  // rows will be stored under one category and read back as another.
  private final Converters __converters = new Converters();

  // The anonymous subclasses only supply SQL text and binding logic; no query runs here, so
  // constructing the DAO does not touch the table.
  public DaoEvent_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityLocalEvent = new EntityInsertionAdapter<EntityLocalEvent>(__db) {
      // The column order in this text fixes the meaning of every bind index used below: index 1 is
      // translationId and the two key columns, category and id, come last at 36 and 37. Adding or
      // moving a column means renumbering every bind call after it. If a row clashes on a unique
      // constraint, SQLite deletes the existing row and inserts this one, so saving an event again
      // overwrites it rather than failing.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `event` (`translationId`,`dateOriginalStart`,`dateOriginalEnd`,`dateStart`,`dateEnd`,`statusId`,`placeName`,`placeSpaceId`,`placeMunicipalityId`,`placeMunicipalityName`,`placeMunicipalityParentId`,`placeLocationLatitude`,`placeLocationLongitude`,`title`,`entry`,`typologyId`,`typologyName`,`typologyImageUrl`,`typologyParentId`,`body`,`relatedEntityId`,`relatedEntityName`,`relatedEntityExternal`,`imageUrl`,`imageUrlThumbnail`,`url`,`detail`,`nid`,`imagesJson`,`videosJson`,`linksJson`,`attachedDocumentsJson`,`entranceTypesJson`,`audienceTypesJson`,`online`,`category`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one entity in column order. Each nullable getter is checked first: a null value
      // binds SQL NULL, otherwise the value is bound with a type matching the column, long for the
      // Integer fields, double for the coordinates and text for the strings. For example, a null
      // title binds NULL at index 14 rather than an empty string.
      @Override
      public void bind(SupportSQLiteStatement stmt, EntityLocalEvent value) {
        // Integer fields are unboxed only after the null check, so a null translationId never
        // reaches bindLong and cannot throw on unboxing.
        if (value.getTranslationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTranslationId());
        }
        if (value.getDateOriginalStart() == null) {
          stmt.bindNull(2);
        } else {
          // Dates are bound as the strings the entity carries; no parsing or reformatting happens
          // here, so the table holds whatever text format the entity uses.
          stmt.bindString(2, value.getDateOriginalStart());
        }
        if (value.getDateOriginalEnd() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDateOriginalEnd());
        }
        if (value.getDateStart() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDateStart());
        }
        if (value.getDateEnd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDateEnd());
        }
        if (value.getStatusId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatusId());
        }
        if (value.getPlaceName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlaceName());
        }
        if (value.getPlaceSpaceId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPlaceSpaceId());
        }
        if (value.getPlaceMunicipalityId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getPlaceMunicipalityId());
        }
        if (value.getPlaceMunicipalityName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPlaceMunicipalityName());
        }
        if (value.getPlaceMunicipalityParentId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getPlaceMunicipalityParentId());
        }
        if (value.getPlaceLocationLatitude() == null) {
          stmt.bindNull(12);
        } else {
          // Latitude and longitude are stored as REAL; a missing coordinate stays NULL instead of
          // becoming 0.0, which would be a real position on the map.
          stmt.bindDouble(12, value.getPlaceLocationLatitude());
        }
        if (value.getPlaceLocationLongitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getPlaceLocationLongitude());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getTitle());
        }
        if (value.getEntry() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEntry());
        }
        if (value.getTypologyId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getTypologyId());
        }
        if (value.getTypologyName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTypologyName());
        }
        if (value.getTypologyImageUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTypologyImageUrl());
        }
        if (value.getTypologyParentId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getTypologyParentId());
        }
        if (value.getBody() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getBody());
        }
        if (value.getRelatedEntityId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getRelatedEntityId());
        }
        if (value.getRelatedEntityName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getRelatedEntityName());
        }
        if (value.getRelatedEntityExternal() == null) {
          stmt.bindNull(23);
        } else {
          // relatedEntityExternal is an Integer getter bound as a long like the other numeric ids,
          // not as a boolean.
          stmt.bindLong(23, value.getRelatedEntityExternal());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getImageUrl());
        }
        if (value.getImageUrlThumbnail() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getImageUrlThumbnail());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUrl());
        }
        if (value.getDetail() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDetail());
        }
        if (value.getNid() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, value.getNid());
        }
        if (value.getImagesJson() == null) {
          stmt.bindNull(29);
        } else {
          // The JSON columns store the raw strings the entity holds; nothing here parses or checks
          // them, so malformed JSON is saved as-is and surfaces only when the entity decodes it.
          stmt.bindString(29, value.getImagesJson());
        }
        if (value.getVideosJson() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getVideosJson());
        }
        if (value.getLinksJson() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getLinksJson());
        }
        if (value.getAttachedDocumentsJson() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getAttachedDocumentsJson());
        }
        if (value.getEntranceTypesJson() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getEntranceTypesJson());
        }
        if (value.getAudienceTypesJson() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getAudienceTypesJson());
        }
        final int _tmp;
        // online is a primitive boolean, so it has no null branch: true is stored as 1 and false
        // as 0.
        _tmp = value.getOnline() ? 1 : 0;
        stmt.bindLong(35, _tmp);
        // The composite key is read once and split into two columns, category at 36 and id at 37.
        final EntityLocalEvent.Key _tmpKey = value.getKey();
        if (_tmpKey != null) {
          // The category enum is turned into its integer by the shared converter; id is an int
          // widened to long for binding.
          stmt.bindLong(36, __converters.eventCategoryToInt(_tmpKey.getCategory()));
          stmt.bindLong(37, _tmpKey.getId());
        } else {
          // A null key binds NULL to both key columns, keeping them consistent with the read path,
          // which rebuilds a null key only when both columns are NULL.
          stmt.bindNull(36);
          stmt.bindNull(37);
        }
      }
    };
    this.__preparedStmtOfDeleteByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The category placeholder is bound with the converter's integer, never with the enum
        // itself.
        final String _query = "DELETE FROM event WHERE category = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCategoryAndId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches at most the rows carrying this exact category and id pair; an unknown pair
        // deletes nothing and raises no error.
        final String _query = "DELETE FROM event WHERE category = ? AND id = ?";
        return _query;
      }
    };
  }

  // Writes one event inside its own transaction. If insert throws, setTransactionSuccessful is
  // skipped and endTransaction in finally rolls the write back, so a failed bind or insert leaves
  // the table untouched.
  @Override
  public void save(final EntityLocalEvent event) {
    // Room check that this blocking call is not being made while the database is inside a
    // suspending transaction; it throws instead of blocking there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityLocalEvent.insert(event);
      // Must run before endTransaction; without it the finally block would roll back even a
      // successful insert.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every event stored under the given category. The category is bound before the
  // transaction begins. A category with no rows is a no-op. The statement goes back to its holder
  // in finally even when the delete throws, so the shared statement is never left checked out.
  @Override
  public void deleteByCategory(final EntityLocalEventCategory category) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it must be released after use so later
    // calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategory.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, __converters.eventCategoryToInt(category));
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which this method discards; callers cannot tell
      // whether anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction has ended, so the statement stays valid for the whole
      // delete.
      __preparedStmtOfDeleteByCategory.release(_stmt);
    }
  }

  // Deletes the single event identified by category and id, using the same acquire, bind,
  // transaction and release order as deleteByCategory. Parameter 1 is the converted category and
  // parameter 2 the id, matching the placeholder order in the shared query.
  @Override
  public void deleteByCategoryAndId(final EntityLocalEventCategory category, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategoryAndId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, __converters.eventCategoryToInt(category));
    _argIndex = 2;
    // The int id is widened to long for binding; negative ids are bound unchanged.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCategoryAndId.release(_stmt);
    }
  }

  // Returns every event of one category as a new list, empty when no rows match, never null. It
  // runs one query without opening an explicit transaction. The cursor and the pooled query object
  // are both released in finally, even when mapping a row throws.
  @Override
  public List<EntityLocalEvent> getByCategory(final EntityLocalEventCategory category) {
    // ORDER BY rowid returns rows in SQLite row order, which follows insertion for plain inserts.
    // Because INSERT OR REPLACE deletes the old row before inserting, a re-saved event can move
    // toward the end of this order.
    final String _sql = "SELECT * FROM event WHERE category = ? ORDER BY rowid";
    // Takes a pooled query object sized for one argument; the release at the end of the method
    // returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __converters.eventCategoryToInt(category));
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor into memory first, and null means the query cannot
    // be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop rather than per row; a missing
      // column throws at once instead of producing a half-built entity.
      final int _cursorIndexOfTranslationId = CursorUtil.getColumnIndexOrThrow(_cursor, "translationId");
      final int _cursorIndexOfDateOriginalStart = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOriginalStart");
      final int _cursorIndexOfDateOriginalEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOriginalEnd");
      final int _cursorIndexOfDateStart = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStart");
      final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
      final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfPlaceSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeSpaceId");
      final int _cursorIndexOfPlaceMunicipalityId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeMunicipalityId");
      final int _cursorIndexOfPlaceMunicipalityName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeMunicipalityName");
      final int _cursorIndexOfPlaceMunicipalityParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeMunicipalityParentId");
      final int _cursorIndexOfPlaceLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "placeLocationLatitude");
      final int _cursorIndexOfPlaceLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "placeLocationLongitude");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "entry");
      final int _cursorIndexOfTypologyId = CursorUtil.getColumnIndexOrThrow(_cursor, "typologyId");
      final int _cursorIndexOfTypologyName = CursorUtil.getColumnIndexOrThrow(_cursor, "typologyName");
      final int _cursorIndexOfTypologyImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "typologyImageUrl");
      final int _cursorIndexOfTypologyParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "typologyParentId");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfRelatedEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "relatedEntityId");
      final int _cursorIndexOfRelatedEntityName = CursorUtil.getColumnIndexOrThrow(_cursor, "relatedEntityName");
      final int _cursorIndexOfRelatedEntityExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "relatedEntityExternal");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfImageUrlThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrlThumbnail");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfNid = CursorUtil.getColumnIndexOrThrow(_cursor, "nid");
      final int _cursorIndexOfImagesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "imagesJson");
      final int _cursorIndexOfVideosJson = CursorUtil.getColumnIndexOrThrow(_cursor, "videosJson");
      final int _cursorIndexOfLinksJson = CursorUtil.getColumnIndexOrThrow(_cursor, "linksJson");
      final int _cursorIndexOfAttachedDocumentsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "attachedDocumentsJson");
      final int _cursorIndexOfEntranceTypesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "entranceTypesJson");
      final int _cursorIndexOfAudienceTypesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "audienceTypesJson");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // getCount only sizes the list up front; the loop below still decides how many items are
      // added.
      final List<EntityLocalEvent> _result = new ArrayList<EntityLocalEvent>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and returns the
      // empty list.
      while (_cursor.moveToNext()) {
        final EntityLocalEvent _item;
        final Integer _tmpTranslationId;
        // isNull is checked before getInt because getInt cannot return null; without it a NULL
        // translationId would come back as a number instead of null.
        if (_cursor.isNull(_cursorIndexOfTranslationId)) {
          _tmpTranslationId = null;
        } else {
          _tmpTranslationId = _cursor.getInt(_cursorIndexOfTranslationId);
        }
        final String _tmpDateOriginalStart;
        if (_cursor.isNull(_cursorIndexOfDateOriginalStart)) {
          _tmpDateOriginalStart = null;
        } else {
          _tmpDateOriginalStart = _cursor.getString(_cursorIndexOfDateOriginalStart);
        }
        final String _tmpDateOriginalEnd;
        if (_cursor.isNull(_cursorIndexOfDateOriginalEnd)) {
          _tmpDateOriginalEnd = null;
        } else {
          _tmpDateOriginalEnd = _cursor.getString(_cursorIndexOfDateOriginalEnd);
        }
        final String _tmpDateStart;
        if (_cursor.isNull(_cursorIndexOfDateStart)) {
          _tmpDateStart = null;
        } else {
          _tmpDateStart = _cursor.getString(_cursorIndexOfDateStart);
        }
        final String _tmpDateEnd;
        if (_cursor.isNull(_cursorIndexOfDateEnd)) {
          _tmpDateEnd = null;
        } else {
          _tmpDateEnd = _cursor.getString(_cursorIndexOfDateEnd);
        }
        final String _tmpStatusId;
        if (_cursor.isNull(_cursorIndexOfStatusId)) {
          _tmpStatusId = null;
        } else {
          _tmpStatusId = _cursor.getString(_cursorIndexOfStatusId);
        }
        final String _tmpPlaceName;
        if (_cursor.isNull(_cursorIndexOfPlaceName)) {
          _tmpPlaceName = null;
        } else {
          _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        }
        final String _tmpPlaceSpaceId;
        if (_cursor.isNull(_cursorIndexOfPlaceSpaceId)) {
          _tmpPlaceSpaceId = null;
        } else {
          _tmpPlaceSpaceId = _cursor.getString(_cursorIndexOfPlaceSpaceId);
        }
        final Integer _tmpPlaceMunicipalityId;
        if (_cursor.isNull(_cursorIndexOfPlaceMunicipalityId)) {
          _tmpPlaceMunicipalityId = null;
        } else {
          _tmpPlaceMunicipalityId = _cursor.getInt(_cursorIndexOfPlaceMunicipalityId);
        }
        final String _tmpPlaceMunicipalityName;
        if (_cursor.isNull(_cursorIndexOfPlaceMunicipalityName)) {
          _tmpPlaceMunicipalityName = null;
        } else {
          _tmpPlaceMunicipalityName = _cursor.getString(_cursorIndexOfPlaceMunicipalityName);
        }
        final Integer _tmpPlaceMunicipalityParentId;
        if (_cursor.isNull(_cursorIndexOfPlaceMunicipalityParentId)) {
          _tmpPlaceMunicipalityParentId = null;
        } else {
          _tmpPlaceMunicipalityParentId = _cursor.getInt(_cursorIndexOfPlaceMunicipalityParentId);
        }
        final Double _tmpPlaceLocationLatitude;
        if (_cursor.isNull(_cursorIndexOfPlaceLocationLatitude)) {
          _tmpPlaceLocationLatitude = null;
        } else {
          // Coordinates read back as Double, with NULL kept as null so a missing location is not
          // confused with 0.0.
          _tmpPlaceLocationLatitude = _cursor.getDouble(_cursorIndexOfPlaceLocationLatitude);
        }
        final Double _tmpPlaceLocationLongitude;
        if (_cursor.isNull(_cursorIndexOfPlaceLocationLongitude)) {
          _tmpPlaceLocationLongitude = null;
        } else {
          _tmpPlaceLocationLongitude = _cursor.getDouble(_cursorIndexOfPlaceLocationLongitude);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpEntry;
        if (_cursor.isNull(_cursorIndexOfEntry)) {
          _tmpEntry = null;
        } else {
          _tmpEntry = _cursor.getString(_cursorIndexOfEntry);
        }
        final Integer _tmpTypologyId;
        if (_cursor.isNull(_cursorIndexOfTypologyId)) {
          _tmpTypologyId = null;
        } else {
          _tmpTypologyId = _cursor.getInt(_cursorIndexOfTypologyId);
        }
        final String _tmpTypologyName;
        if (_cursor.isNull(_cursorIndexOfTypologyName)) {
          _tmpTypologyName = null;
        } else {
          _tmpTypologyName = _cursor.getString(_cursorIndexOfTypologyName);
        }
        final String _tmpTypologyImageUrl;
        if (_cursor.isNull(_cursorIndexOfTypologyImageUrl)) {
          _tmpTypologyImageUrl = null;
        } else {
          _tmpTypologyImageUrl = _cursor.getString(_cursorIndexOfTypologyImageUrl);
        }
        final Integer _tmpTypologyParentId;
        if (_cursor.isNull(_cursorIndexOfTypologyParentId)) {
          _tmpTypologyParentId = null;
        } else {
          _tmpTypologyParentId = _cursor.getInt(_cursorIndexOfTypologyParentId);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final Integer _tmpRelatedEntityId;
        if (_cursor.isNull(_cursorIndexOfRelatedEntityId)) {
          _tmpRelatedEntityId = null;
        } else {
          _tmpRelatedEntityId = _cursor.getInt(_cursorIndexOfRelatedEntityId);
        }
        final String _tmpRelatedEntityName;
        if (_cursor.isNull(_cursorIndexOfRelatedEntityName)) {
          _tmpRelatedEntityName = null;
        } else {
          _tmpRelatedEntityName = _cursor.getString(_cursorIndexOfRelatedEntityName);
        }
        final Integer _tmpRelatedEntityExternal;
        if (_cursor.isNull(_cursorIndexOfRelatedEntityExternal)) {
          _tmpRelatedEntityExternal = null;
        } else {
          _tmpRelatedEntityExternal = _cursor.getInt(_cursorIndexOfRelatedEntityExternal);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpImageUrlThumbnail;
        if (_cursor.isNull(_cursorIndexOfImageUrlThumbnail)) {
          _tmpImageUrlThumbnail = null;
        } else {
          _tmpImageUrlThumbnail = _cursor.getString(_cursorIndexOfImageUrlThumbnail);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        final Integer _tmpNid;
        if (_cursor.isNull(_cursorIndexOfNid)) {
          _tmpNid = null;
        } else {
          // nid is read as an int and boxed into Integer, mirroring how save bound it from the
          // entity's Integer getter.
          _tmpNid = _cursor.getInt(_cursorIndexOfNid);
        }
        final String _tmpImagesJson;
        if (_cursor.isNull(_cursorIndexOfImagesJson)) {
          _tmpImagesJson = null;
        } else {
          _tmpImagesJson = _cursor.getString(_cursorIndexOfImagesJson);
        }
        final String _tmpVideosJson;
        if (_cursor.isNull(_cursorIndexOfVideosJson)) {
          _tmpVideosJson = null;
        } else {
          _tmpVideosJson = _cursor.getString(_cursorIndexOfVideosJson);
        }
        final String _tmpLinksJson;
        if (_cursor.isNull(_cursorIndexOfLinksJson)) {
          _tmpLinksJson = null;
        } else {
          _tmpLinksJson = _cursor.getString(_cursorIndexOfLinksJson);
        }
        final String _tmpAttachedDocumentsJson;
        if (_cursor.isNull(_cursorIndexOfAttachedDocumentsJson)) {
          _tmpAttachedDocumentsJson = null;
        } else {
          _tmpAttachedDocumentsJson = _cursor.getString(_cursorIndexOfAttachedDocumentsJson);
        }
        final String _tmpEntranceTypesJson;
        if (_cursor.isNull(_cursorIndexOfEntranceTypesJson)) {
          _tmpEntranceTypesJson = null;
        } else {
          _tmpEntranceTypesJson = _cursor.getString(_cursorIndexOfEntranceTypesJson);
        }
        final String _tmpAudienceTypesJson;
        if (_cursor.isNull(_cursorIndexOfAudienceTypesJson)) {
          _tmpAudienceTypesJson = null;
        } else {
          _tmpAudienceTypesJson = _cursor.getString(_cursorIndexOfAudienceTypesJson);
        }
        final boolean _tmpOnline;
        final int _tmp;
        // online is read without a null check; any nonzero value is true, so a stored 1 or 2 both
        // give true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfOnline);
        _tmpOnline = _tmp != 0;
        final EntityLocalEvent.Key _tmpKey;
        // The key is null only when both category and id are NULL, the shape save writes for a
        // null key; otherwise both columns are read and a Key is built.
        if ((_cursor.isNull(_cursorIndexOfCategory) && _cursor.isNull(_cursorIndexOfId))) {
          _tmpKey = null;
        } else {
          final EntityLocalEventCategory _tmpCategory;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfCategory);
          // The stored integer is turned back into the enum by the same converter instance that
          // encoded it.
          _tmpCategory = __converters.intToEventCategory(_tmp_1);
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _tmpKey = new EntityLocalEvent.Key(_tmpCategory, _tmpId);
        }
        // The constructor takes the key first and then the data fields, whereas the INSERT puts
        // the key columns last; both orders must follow the entity's own field order if fields
        // change.
        _item = new EntityLocalEvent(_tmpKey,_tmpTranslationId,_tmpDateOriginalStart,_tmpDateOriginalEnd,_tmpDateStart,_tmpDateEnd,_tmpStatusId,_tmpPlaceName,_tmpPlaceSpaceId,_tmpPlaceMunicipalityId,_tmpPlaceMunicipalityName,_tmpPlaceMunicipalityParentId,_tmpPlaceLocationLatitude,_tmpPlaceLocationLongitude,_tmpTitle,_tmpEntry,_tmpTypologyId,_tmpTypologyName,_tmpTypologyImageUrl,_tmpTypologyParentId,_tmpBody,_tmpRelatedEntityId,_tmpRelatedEntityName,_tmpRelatedEntityExternal,_tmpImageUrl,_tmpImageUrlThumbnail,_tmpUrl,_tmpDetail,_tmpNid,_tmpImagesJson,_tmpVideosJson,_tmpLinksJson,_tmpAttachedDocumentsJson,_tmpEntranceTypesJson,_tmpAudienceTypesJson,_tmpOnline);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query object frees both even if a row failed to
      // map.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the single event for a category and id, or null when no row matches. Binding, query
  // and cleanup follow the same pattern as getByCategory, with the id as a second argument.
  @Override
  public EntityLocalEvent getByCategoryAndId(final EntityLocalEventCategory category, final int id) {
    final String _sql = "SELECT * FROM event WHERE category = ? AND id = ?";
    // The pooled query object is sized for two arguments, matching the two placeholders in the
    // SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, __converters.eventCategoryToInt(category));
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTranslationId = CursorUtil.getColumnIndexOrThrow(_cursor, "translationId");
      final int _cursorIndexOfDateOriginalStart = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOriginalStart");
      final int _cursorIndexOfDateOriginalEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateOriginalEnd");
      final int _cursorIndexOfDateStart = CursorUtil.getColumnIndexOrThrow(_cursor, "dateStart");
      final int _cursorIndexOfDateEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "dateEnd");
      final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
      final int _cursorIndexOfPlaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeName");
      final int _cursorIndexOfPlaceSpaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeSpaceId");
      final int _cursorIndexOfPlaceMunicipalityId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeMunicipalityId");
      final int _cursorIndexOfPlaceMunicipalityName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeMunicipalityName");
      final int _cursorIndexOfPlaceMunicipalityParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeMunicipalityParentId");
      final int _cursorIndexOfPlaceLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "placeLocationLatitude");
      final int _cursorIndexOfPlaceLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "placeLocationLongitude");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "entry");
      final int _cursorIndexOfTypologyId = CursorUtil.getColumnIndexOrThrow(_cursor, "typologyId");
      final int _cursorIndexOfTypologyName = CursorUtil.getColumnIndexOrThrow(_cursor, "typologyName");
      final int _cursorIndexOfTypologyImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "typologyImageUrl");
      final int _cursorIndexOfTypologyParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "typologyParentId");
      final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
      final int _cursorIndexOfRelatedEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "relatedEntityId");
      final int _cursorIndexOfRelatedEntityName = CursorUtil.getColumnIndexOrThrow(_cursor, "relatedEntityName");
      final int _cursorIndexOfRelatedEntityExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "relatedEntityExternal");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfImageUrlThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrlThumbnail");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfNid = CursorUtil.getColumnIndexOrThrow(_cursor, "nid");
      final int _cursorIndexOfImagesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "imagesJson");
      final int _cursorIndexOfVideosJson = CursorUtil.getColumnIndexOrThrow(_cursor, "videosJson");
      final int _cursorIndexOfLinksJson = CursorUtil.getColumnIndexOrThrow(_cursor, "linksJson");
      final int _cursorIndexOfAttachedDocumentsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "attachedDocumentsJson");
      final int _cursorIndexOfEntranceTypesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "entranceTypesJson");
      final int _cursorIndexOfAudienceTypesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "audienceTypesJson");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final EntityLocalEvent _result;
      // Only the first row is mapped; if several rows matched, the rest are ignored, and with no
      // rows moveToFirst returns false.
      if (_cursor.moveToFirst()) {
        final Integer _tmpTranslationId;
        if (_cursor.isNull(_cursorIndexOfTranslationId)) {
          _tmpTranslationId = null;
        } else {
          _tmpTranslationId = _cursor.getInt(_cursorIndexOfTranslationId);
        }
        final String _tmpDateOriginalStart;
        if (_cursor.isNull(_cursorIndexOfDateOriginalStart)) {
          _tmpDateOriginalStart = null;
        } else {
          _tmpDateOriginalStart = _cursor.getString(_cursorIndexOfDateOriginalStart);
        }
        final String _tmpDateOriginalEnd;
        if (_cursor.isNull(_cursorIndexOfDateOriginalEnd)) {
          _tmpDateOriginalEnd = null;
        } else {
          _tmpDateOriginalEnd = _cursor.getString(_cursorIndexOfDateOriginalEnd);
        }
        final String _tmpDateStart;
        if (_cursor.isNull(_cursorIndexOfDateStart)) {
          _tmpDateStart = null;
        } else {
          _tmpDateStart = _cursor.getString(_cursorIndexOfDateStart);
        }
        final String _tmpDateEnd;
        if (_cursor.isNull(_cursorIndexOfDateEnd)) {
          _tmpDateEnd = null;
        } else {
          _tmpDateEnd = _cursor.getString(_cursorIndexOfDateEnd);
        }
        final String _tmpStatusId;
        if (_cursor.isNull(_cursorIndexOfStatusId)) {
          _tmpStatusId = null;
        } else {
          _tmpStatusId = _cursor.getString(_cursorIndexOfStatusId);
        }
        final String _tmpPlaceName;
        if (_cursor.isNull(_cursorIndexOfPlaceName)) {
          _tmpPlaceName = null;
        } else {
          _tmpPlaceName = _cursor.getString(_cursorIndexOfPlaceName);
        }
        final String _tmpPlaceSpaceId;
        if (_cursor.isNull(_cursorIndexOfPlaceSpaceId)) {
          _tmpPlaceSpaceId = null;
        } else {
          _tmpPlaceSpaceId = _cursor.getString(_cursorIndexOfPlaceSpaceId);
        }
        final Integer _tmpPlaceMunicipalityId;
        if (_cursor.isNull(_cursorIndexOfPlaceMunicipalityId)) {
          _tmpPlaceMunicipalityId = null;
        } else {
          _tmpPlaceMunicipalityId = _cursor.getInt(_cursorIndexOfPlaceMunicipalityId);
        }
        final String _tmpPlaceMunicipalityName;
        if (_cursor.isNull(_cursorIndexOfPlaceMunicipalityName)) {
          _tmpPlaceMunicipalityName = null;
        } else {
          _tmpPlaceMunicipalityName = _cursor.getString(_cursorIndexOfPlaceMunicipalityName);
        }
        final Integer _tmpPlaceMunicipalityParentId;
        if (_cursor.isNull(_cursorIndexOfPlaceMunicipalityParentId)) {
          _tmpPlaceMunicipalityParentId = null;
        } else {
          _tmpPlaceMunicipalityParentId = _cursor.getInt(_cursorIndexOfPlaceMunicipalityParentId);
        }
        final Double _tmpPlaceLocationLatitude;
        if (_cursor.isNull(_cursorIndexOfPlaceLocationLatitude)) {
          _tmpPlaceLocationLatitude = null;
        } else {
          _tmpPlaceLocationLatitude = _cursor.getDouble(_cursorIndexOfPlaceLocationLatitude);
        }
        final Double _tmpPlaceLocationLongitude;
        if (_cursor.isNull(_cursorIndexOfPlaceLocationLongitude)) {
          _tmpPlaceLocationLongitude = null;
        } else {
          _tmpPlaceLocationLongitude = _cursor.getDouble(_cursorIndexOfPlaceLocationLongitude);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpEntry;
        if (_cursor.isNull(_cursorIndexOfEntry)) {
          _tmpEntry = null;
        } else {
          _tmpEntry = _cursor.getString(_cursorIndexOfEntry);
        }
        final Integer _tmpTypologyId;
        if (_cursor.isNull(_cursorIndexOfTypologyId)) {
          _tmpTypologyId = null;
        } else {
          _tmpTypologyId = _cursor.getInt(_cursorIndexOfTypologyId);
        }
        final String _tmpTypologyName;
        if (_cursor.isNull(_cursorIndexOfTypologyName)) {
          _tmpTypologyName = null;
        } else {
          _tmpTypologyName = _cursor.getString(_cursorIndexOfTypologyName);
        }
        final String _tmpTypologyImageUrl;
        if (_cursor.isNull(_cursorIndexOfTypologyImageUrl)) {
          _tmpTypologyImageUrl = null;
        } else {
          _tmpTypologyImageUrl = _cursor.getString(_cursorIndexOfTypologyImageUrl);
        }
        final Integer _tmpTypologyParentId;
        if (_cursor.isNull(_cursorIndexOfTypologyParentId)) {
          _tmpTypologyParentId = null;
        } else {
          _tmpTypologyParentId = _cursor.getInt(_cursorIndexOfTypologyParentId);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody);
        }
        final Integer _tmpRelatedEntityId;
        if (_cursor.isNull(_cursorIndexOfRelatedEntityId)) {
          _tmpRelatedEntityId = null;
        } else {
          _tmpRelatedEntityId = _cursor.getInt(_cursorIndexOfRelatedEntityId);
        }
        final String _tmpRelatedEntityName;
        if (_cursor.isNull(_cursorIndexOfRelatedEntityName)) {
          _tmpRelatedEntityName = null;
        } else {
          _tmpRelatedEntityName = _cursor.getString(_cursorIndexOfRelatedEntityName);
        }
        final Integer _tmpRelatedEntityExternal;
        if (_cursor.isNull(_cursorIndexOfRelatedEntityExternal)) {
          _tmpRelatedEntityExternal = null;
        } else {
          _tmpRelatedEntityExternal = _cursor.getInt(_cursorIndexOfRelatedEntityExternal);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpImageUrlThumbnail;
        if (_cursor.isNull(_cursorIndexOfImageUrlThumbnail)) {
          _tmpImageUrlThumbnail = null;
        } else {
          _tmpImageUrlThumbnail = _cursor.getString(_cursorIndexOfImageUrlThumbnail);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        final Integer _tmpNid;
        if (_cursor.isNull(_cursorIndexOfNid)) {
          _tmpNid = null;
        } else {
          _tmpNid = _cursor.getInt(_cursorIndexOfNid);
        }
        final String _tmpImagesJson;
        if (_cursor.isNull(_cursorIndexOfImagesJson)) {
          _tmpImagesJson = null;
        } else {
          _tmpImagesJson = _cursor.getString(_cursorIndexOfImagesJson);
        }
        final String _tmpVideosJson;
        if (_cursor.isNull(_cursorIndexOfVideosJson)) {
          _tmpVideosJson = null;
        } else {
          _tmpVideosJson = _cursor.getString(_cursorIndexOfVideosJson);
        }
        final String _tmpLinksJson;
        if (_cursor.isNull(_cursorIndexOfLinksJson)) {
          _tmpLinksJson = null;
        } else {
          _tmpLinksJson = _cursor.getString(_cursorIndexOfLinksJson);
        }
        final String _tmpAttachedDocumentsJson;
        if (_cursor.isNull(_cursorIndexOfAttachedDocumentsJson)) {
          _tmpAttachedDocumentsJson = null;
        } else {
          _tmpAttachedDocumentsJson = _cursor.getString(_cursorIndexOfAttachedDocumentsJson);
        }
        final String _tmpEntranceTypesJson;
        if (_cursor.isNull(_cursorIndexOfEntranceTypesJson)) {
          _tmpEntranceTypesJson = null;
        } else {
          _tmpEntranceTypesJson = _cursor.getString(_cursorIndexOfEntranceTypesJson);
        }
        final String _tmpAudienceTypesJson;
        if (_cursor.isNull(_cursorIndexOfAudienceTypesJson)) {
          _tmpAudienceTypesJson = null;
        } else {
          _tmpAudienceTypesJson = _cursor.getString(_cursorIndexOfAudienceTypesJson);
        }
        final boolean _tmpOnline;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOnline);
        _tmpOnline = _tmp != 0;
        final EntityLocalEvent.Key _tmpKey;
        if ((_cursor.isNull(_cursorIndexOfCategory) && _cursor.isNull(_cursorIndexOfId))) {
          _tmpKey = null;
        } else {
          final EntityLocalEventCategory _tmpCategory;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfCategory);
          _tmpCategory = __converters.intToEventCategory(_tmp_1);
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          _tmpKey = new EntityLocalEvent.Key(_tmpCategory, _tmpId);
        }
        // Builds the entity with the same argument order as getByCategory, key first and online
        // last.
        _result = new EntityLocalEvent(_tmpKey,_tmpTranslationId,_tmpDateOriginalStart,_tmpDateOriginalEnd,_tmpDateStart,_tmpDateEnd,_tmpStatusId,_tmpPlaceName,_tmpPlaceSpaceId,_tmpPlaceMunicipalityId,_tmpPlaceMunicipalityName,_tmpPlaceMunicipalityParentId,_tmpPlaceLocationLatitude,_tmpPlaceLocationLongitude,_tmpTitle,_tmpEntry,_tmpTypologyId,_tmpTypologyName,_tmpTypologyImageUrl,_tmpTypologyParentId,_tmpBody,_tmpRelatedEntityId,_tmpRelatedEntityName,_tmpRelatedEntityExternal,_tmpImageUrl,_tmpImageUrlThumbnail,_tmpUrl,_tmpDetail,_tmpNid,_tmpImagesJson,_tmpVideosJson,_tmpLinksJson,_tmpAttachedDocumentsJson,_tmpEntranceTypesJson,_tmpAudienceTypesJson,_tmpOnline);
      } else {
        // A missing event yields null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because this DAO creates its own Converters instance in the field
  // initializer; nothing has to be supplied from outside for it to work.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
