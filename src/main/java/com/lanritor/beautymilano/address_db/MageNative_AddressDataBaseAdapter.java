package com.lanritor.beautymilano.address_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Keeps the address chosen for the native checkout
public class MageNative_AddressDataBaseAdapter {
    static final String DATABASE_NAME = "login.db";
    static final int DATABASE_VERSION = 1;
    static final String TABLE = "ADDRESS";
    // in the order of insertEntry's parameters and of getSingleEntry's array
    static final String[] COLUMNS = {"ADDRESSID", "FIRSTNAME", "LASTNAME", "STREET", "CITY",
            "STATE", "POSTCODE", "COUNTRY", "PHONE", "EMAIL"};

    private final DataBaseHelper dbHelper;
    private SQLiteDatabase db;

    public MageNative_AddressDataBaseAdapter(Context context) {
        dbHelper = new DataBaseHelper(context);
    }

    public MageNative_AddressDataBaseAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void insertEntry(String addressId, String firstname, String lastname, String street, String city,
                            String state, String postcode, String country, String phone, String email) {
        String[] entry = {addressId, firstname, lastname, street, city, state, postcode, country, phone, email};
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], entry[i]);
        }
        db.insert(TABLE, null, values);
    }

    public void deleteEntry() {
        db.delete(TABLE, null, null);
    }

    public String CheckEntry() {
        Cursor cursor = db.query(TABLE, null, null, null, null, null, null);
        String result = cursor.getCount() < 1 ? "NOT_EXIST" : "Exists";
        cursor.close();
        return result;
    }

    // The last stored address: [0] address id, then the other fields of insertEntry in order
    public String[] getSingleEntry() {
        Cursor cursor = db.query(TABLE, COLUMNS, null, null, null, null, "ID DESC", "1");
        cursor.moveToFirst();
        String[] entry = new String[COLUMNS.length];
        for (int i = 0; i < entry.length; i++) {
            entry[i] = cursor.getString(i);
        }
        cursor.close();
        return entry;
    }

    static class DataBaseHelper extends SQLiteOpenHelper {
        DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + "(ID integer primary key autoincrement, "
                    + String.join(" text, ", COLUMNS) + " text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
