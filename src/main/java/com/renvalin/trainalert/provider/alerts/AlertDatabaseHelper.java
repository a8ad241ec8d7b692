/*
 * Builds the schema of a local SQLite database for scheduled train alerts and seeds it with a
 * fixed catalogue of rail lines and their stops. createTables is the only public method; it runs
 * the CREATE TABLE statements for five tables in a set order, and the lines and stops builders
 * each fill their own table right after creating it. Alerts own their instance and service-alert
 * rows through foreign keys on alert_id, while stops and service alerts point at lines through the
 * unique line_code text rather than the numeric _id. All work goes through execSQL on the database
 * the caller passes in, and no state is kept between calls beyond string constants.
 */
package com.renvalin.trainalert.provider.alerts;

import static com.renvalin.trainalert.util.LogUtils.LOGD;
import static com.renvalin.trainalert.util.LogUtils.makeLogTag;

import android.database.sqlite.SQLiteDatabase;

/**
 * Every member is static, so callers never build an instance; they hand an open SQLiteDatabase to
 * createTables and all statements run on it.
 */
public class AlertDatabaseHelper {
    /**
     * Tag passed to every LOGD call below, so all messages from schema creation and seeding share
     * one log tag.
     */
    private static final String TAG = makeLogTag(AlertDatabaseHelper.class);

    /**
     * Table names are package-private so other classes in this package can build queries against
     * the same tables. This class only uses them in the CREATE and INSERT statements run at
     * creation time, so changing a name here affects databases created afterwards; files built
     * earlier keep the old table name.
     */
    static final String TABLE_ALERTS_INSTANCES = "alerts_instances";
    static final String TABLE_ALERTS = "alerts";
    static final String TABLE_SERVICE_ALERTS = "service_alerts";
    static final String TABLE_STOPS = "stops";
    static final String TABLE_LINES = "lines";

    static final String TABLE_IDENTIFIER_A = "A";
    static final String TABLE_IDENTIFIER_B = "B";

    /**
     * Runs the five builders in order; each issues a plain CREATE TABLE without IF NOT EXISTS, so
     * calling this on a database that already holds any of these tables throws SQLException at
     * that table. Statements are executed one at a time, so whether a failure part-way leaves
     * earlier tables and rows behind depends on whether the caller has a transaction open around
     * this call.
     */
    public static void createTables(final SQLiteDatabase db) {
        // The alerts table comes first because the instance and service-alert tables both declare
        // REFERENCES to its _id column.
        createAlertsTable(db);
        // Instances come next; their nullable alert_id column points at the alerts table created
        // by the previous call.
        createInstanceTable(db);
        // Service alerts reference both alerts and lines, and lines does not exist yet at this
        // point; SQLite accepts a REFERENCES clause naming a missing table and only resolves it
        // when rows are written, and no rows are written here.
        createServiceAlertsTable(db);
        // Lines must be created and seeded before stops, because createStopsTable inserts 250 rows
        // whose line_code values point at lines(line_code) and would be rejected if foreign key
        // enforcement were on and the parent rows were absent.
        createLinesTable(db);
        createStopsTable(db);
    }

    /**
     * Creates the alert definition table. hour, minutes, days_of_week, enabled and label are NOT
     * NULL, so every insert must supply them, while line_code, dep_stop_code and arr_stop_code may
     * be left null. These three text columns carry no REFERENCES clause, so nothing in the schema
     * ties them to rows in lines or stops. SQLite has no boolean type, so enabled and
     * delete_after_use are stored as integers, and delete_after_use becomes 0 when an insert
     * leaves it out. _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert
     * that omits it gets the next free id.
     */
    private static void createAlertsTable(final SQLiteDatabase db) {
        // @formatter:off
        final String createStatement = "CREATE TABLE " + TABLE_ALERTS + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "hour INTEGER NOT NULL, "
                + "minutes INTEGER NOT NULL, "
                + "days_of_week INTEGER NOT NULL, "
                + "enabled INTEGER NOT NULL, "
                + "label TEXT NOT NULL, "
                + "line_code TEXT, "
                + "dep_stop_code TEXT, "
                + "arr_stop_code TEXT, "
                + "delete_after_use INTEGER NOT NULL DEFAULT 0"
                + ");";
        // @formatter:on
        db.execSQL(createStatement);
        // Logged only after execSQL returns, so the message appears only when the table was really
        // created; a failing CREATE throws before this line, and the same holds for the log calls
        // in the other builders.
        LOGD(TAG, "Alarms Table created");
    }

    /**
     * Creates the instance table, where each row holds a full calendar date and a time split into
     * separate integer columns plus label, alert_state, counted_for_subsc and minutes_delay, all
     * NOT NULL. alert_id is the only nullable column, so a row may exist with no parent alert. ON
     * DELETE CASCADE removes an alert's instances when the alert row is deleted, and ON UPDATE
     * CASCADE rewrites their alert_id if the alert's _id changes; both take effect only when
     * SQLite foreign key enforcement is switched on for the connection, which this class does not
     * do.
     */
    private static void createInstanceTable(final SQLiteDatabase db) {
        // @formatter:off
        final String createStatement = "CREATE TABLE " + TABLE_ALERTS_INSTANCES + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "year INTEGER NOT NULL, "
                + "month INTEGER NOT NULL, "
                + "day INTEGER NOT NULL, "
                + "hour INTEGER NOT NULL, "
                + "minutes INTEGER NOT NULL, "
                + "label TEXT NOT NULL, "
                + "alert_state INTEGER NOT NULL, "
                + "counted_for_subsc INTEGER NOT NULL, "
                + "minutes_delay INTEGER NOT NULL, "
                + "alert_id INTEGER "
                + "REFERENCES " + TABLE_ALERTS + "(_id) "
                + "ON UPDATE CASCADE ON DELETE CASCADE"
                + ");";
        // @formatter:on
        db.execSQL(createStatement);
        LOGD(TAG, "Instance table created");

    }

    /**
     * Creates the service-alert table: alert_info and line_code are required, alert_details may be
     * null. line_code references lines(line_code), which can serve as a parent key only because
     * that column is declared UNIQUE. That reference has no ON DELETE clause, so with enforcement
     * on, deleting a line still named here is refused, whereas deleting the owning alert removes
     * these rows through the cascade on alert_id. alert_id is NOT NULL, so every service-alert row
     * must name an alert.
     */
    private static void createServiceAlertsTable(final SQLiteDatabase db) {
        // @formatter:off
        final String createStatement = "CREATE TABLE " + TABLE_SERVICE_ALERTS + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "alert_info TEXT NOT NULL, "
                + "alert_details TEXT, "
                + "line_code TEXT NOT NULL"
                + " REFERENCES " + TABLE_LINES + "(line_code),"
                + "alert_id INTEGER NOT NULL"
                + " REFERENCES " + TABLE_ALERTS + "(_id) ON DELETE CASCADE"
                + ");";
        // @formatter:on
        db.execSQL(createStatement);
        LOGD(TAG, "Service Alerts Table created");
    }

    /**
     * Creates the lines table. The UNIQUE constraint on line_code rejects a second row with the
     * same code and is what allows stops and service_alerts to reference that column; line_name
     * has no such constraint, so two lines could share a display name.
     */
    private static void createLinesTable(final SQLiteDatabase db) {
        final String createStatement = "CREATE TABLE " + TABLE_LINES + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "line_name TEXT NOT NULL, "
                + "line_code TEXT NOT NULL UNIQUE"
                + ");";
        db.execSQL(createStatement);
        LOGD(TAG, "Lines Table created");
        // Seeding inside this method means the eleven default lines exist before createTables
        // moves on to createStopsTable, whose inserts refer to them by code.
        insertLinesDefaultData(db);
    }

    /**
     * Creates the stops table with one row per stop per line. stop_code is not unique: 'OTC' ends
     * three lines and 'CUS' ends six, so a stop is pinned down only by stop_code together with
     * line_code. sequence_number gives the position along its line and is only comparable between
     * rows of the same line_code. The cascade on line_code deletes a line's stops when the line
     * row is removed, again only with foreign key enforcement on.
     */
    private static void createStopsTable(final SQLiteDatabase db) {
        final String createStatement = "CREATE TABLE " + TABLE_STOPS + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "stop_name TEXT NOT NULL, "
                + "stop_code TEXT NOT NULL, "
                + "sequence_number INTEGER NOT NULL,"
                + "line_code TEXT NOT NULL"
                + " REFERENCES " + TABLE_LINES + "(line_code) ON DELETE CASCADE"
                + ");";
        db.execSQL(createStatement);
        LOGD(TAG, "Stops Table created");
        // Runs after the CREATE and, through createTables, after createLinesTable, so every
        // line_code in the seed rows already has a matching parent row.
        insertStopsDefaultData(db);
    }

    /**
     * Inserts the eleven default lines with one INSERT per row, naming only line_name and
     * line_code so SQLite assigns each _id. Because line_code is UNIQUE, running this a second
     * time on the same table fails with a constraint error at the first row.
     */
    private static void insertLinesDefaultData(final SQLiteDatabase db) {
        LOGD(TAG, "Inserting default lines");
        // CS is the separator placed between values as the literals are concatenated; for example
        // query + "('X'" + CS + "'Y');" yields INSERT INTO lines (line_name, line_code) VALUES
        // ('X', 'Y');
        final String CS = ", ";
        // The prefix stops at "VALUES " so each call below only appends a parenthesised row and
        // the closing semicolon.
        String query = "INSERT INTO " + TABLE_LINES + " (" + "line_name" + CS + "line_code" + ") VALUES ";
        // @formatter:off
        db.execSQL(query + "('Union Pacific / North Line'"              + CS + "'UP-N');");
        db.execSQL(query + "('Milwaukee District / North Line'"         + CS + "'MD-N');");
        db.execSQL(query + "('North Central Service'"                   + CS + "'NCS');");
        db.execSQL(query + "('Union Pacific / Northwest Line'"          + CS + "'UP-NW');");
        db.execSQL(query + "('Milwaukee District / West Line'"          + CS + "'MD-W');");
        db.execSQL(query + "('Union Pacific / West Line'"               + CS + "'UP-W');");
        db.execSQL(query + "('BNSF Railway'"                            + CS + "'BNSF');");
        db.execSQL(query + "('Heritage Corridor'"                       + CS + "'HC');");
        db.execSQL(query + "('SouthWest Service'"                       + CS + "'SWS');");
        db.execSQL(query + "('Rock Island District'"                    + CS + "'RI');");
        // After this row the table holds eleven lines, and each of the eleven codes is used by
        // exactly one block of stops in insertStopsDefaultData.
        db.execSQL(query + "('Metra Electric District'"                 + CS + "'ME');");
        // @formatter:on
    }

    /**
     * Inserts the default stops of every line, each with its sequence number
     * along the line.
     */
    private static void insertStopsDefaultData(final SQLiteDatabase db) {
        // As with the lines, each stop is a separate execSQL call with _id left for SQLite to
        // assign, 250 calls in all across the eleven lines.
        LOGD(TAG, "Inserting default stops");
        final String CS = ", ";
        // The column list fixes the value order for every row below: name, code, sequence number,
        // line code. Values placed in a different order would still insert, since the columns only
        // check NOT NULL, but they would land in the wrong columns.
        String query = "INSERT INTO " + TABLE_STOPS + " (" + "stop_name" + CS
                + "stop_code" + CS
                + "sequence_number" + CS
                + "line_code" + ") VALUES ";
        // @formatter:off
        //UNION NORTHWEST
        db.execSQL(query + "('Harvard'"                         + CS + "'HARVARD'"     + CS + "'1'"   + CS + "'UP-NW');");
        db.execSQL(query + "('McHenry'"                         + CS + "'MCHENRY'"     + CS + "'2'"   + CS + "'UP-NW');");
        db.execSQL(query + "('Woodstock'"                       + CS + "'WOODSTOCK'"   + CS + "'3'"   + CS + "'UP-NW');");
        db.execSQL(query + "('Crystal Lake'"                   + CS + "'CRYSTAL'"     + CS + "'4'"   + CS + "'UP-NW');");
        db.execSQL(query + "('Pingree Road'"                    + CS + "'PINGREE'"     + CS + "'5'"   + CS + "'UP-NW');");
        db.execSQL(query + "('Cary'"                            + CS + "'CARY'"        + CS + "'6'"   + CS + "'UP-NW');");
        db.execSQL(query + "('Fox River Grove'"                 + CS + "'FOXRG'"       + CS + "'7'"   + CS + "'UP-NW');");
        db.execSQL(query + "('Barrington'"                      + CS + "'BARRINGTON'"  + CS + "'8'"   + CS + "'UP-NW');");
        db.execSQL(query + "('Palatine'"                        + CS + "'PALATINE'"    + CS + "'9'"   + CS + "'UP-NW');");
        db.execSQL(query + "('Arlington Park (Race Track)'"     + CS + "'ARLINGTNPK'"  + CS + "'10'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Arlington Heights'"               + CS + "'ARLINGTNHT'"  + CS + "'11'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Mount Prospect'"                  + CS + "'MTPROSPECT'"  + CS + "'12'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Cumberland'"                      + CS + "'CUMBERLAND'"  + CS + "'13'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Des Plaines'"                     + CS + "'DESPLAINES'"  + CS + "'14'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Dee Road'"                        + CS + "'DEEROAD'"     + CS + "'15'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Park Ridge'"                      + CS + "'PARKRIDGE'"   + CS + "'16'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Edison Park'"                     + CS + "'EDISONPK'"    + CS + "'17'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Norwood Park'"                    + CS + "'NORWOODP'"    + CS + "'18'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Gladstone Park'"                  + CS + "'GLADSTONEP'"  + CS + "'19'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Jefferson Park'"                  + CS + "'JEFFERSONP'"  + CS + "'20'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Irving Park'"                     + CS + "'IRVINGPK'"    + CS + "'21'"  + CS + "'UP-NW');");
        db.execSQL(query + "('Clybourn'"                        + CS + "'CLYBOURN'"    + CS + "'22'"  + CS + "'UP-NW');");
        // This block numbers its stops 1 to 23 with no gaps; the highest number goes to 'OTC', the
        // same code that closes two more blocks below.
        db.execSQL(query + "('Ogilvie Transportation Center'"   + CS + "'OTC'"         + CS + "'23'"  + CS + "'UP-NW');");

        //BNSF
        db.execSQL(query + "('Aurora'"                   + CS + "'AURORA'"      + CS + "\'1\'"   + CS + "'BNSF');");
        db.execSQL(query + "('Route 59'"                 + CS + "'ROUTE59'"     + CS + "\'2\'"   + CS + "'BNSF');");
        db.execSQL(query + "('Naperville'"               + CS + "'NAPERVILLE'"  + CS + "\'3\'"   + CS + "'BNSF');");
        db.execSQL(query + "('Lisle'"                    + CS + "'LISLE'"       + CS + "\'4\'"   + CS + "'BNSF');");
        db.execSQL(query + "('Belmont'"                  + CS + "'BELMONT'"     + CS + "\'5\'"   + CS + "'BNSF');");
        db.execSQL(query + "('Downers Grove Main Street'"+ CS + "'MAINST-DG'"   + CS + "\'6\'"   + CS + "'BNSF');");
        db.execSQL(query + "('Fairview Avenue'"          + CS + "'FAIRVIEWDG'"  + CS + "\'7\'"   + CS + "'BNSF');");
        db.execSQL(query + "('Westmont'"                 + CS + "'WESTMONT'"    + CS + "\'8\'"   + CS + "'BNSF');");
        db.execSQL(query + "('Clarendon Hills'"          + CS + "'CLARNDNHIL'"  + CS + "\'9\'"   + CS + "'BNSF');");
        db.execSQL(query + "('West Hinsdale'"            + CS + "'WHINSDALE'"   + CS + "\'10\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Hinsdale'"                 + CS + "'HINSDALE'"    + CS + "\'11\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Highlands'"                + CS + "'HIGHLANDS'"   + CS + "\'12\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Western Springs'"          + CS + "'WESTSPRING'"  + CS + "\'13\'"  + CS + "'BNSF');");
        db.execSQL(query + "('LaGrange Stone Avenue'"    + CS + "'STONEAVE'"    + CS + "\'14\'"  + CS + "'BNSF');");
        db.execSQL(query + "('LaGrange Road'"            + CS + "'LAGRANGE'"    + CS + "\'15\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Congress Park'"            + CS + "'CONGRESSPK'"  + CS + "\'16\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Brookfield'"               + CS + "'BROOKFIELD'"  + CS + "\'17\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Hollywood'"                + CS + "'HOLLYWOOD'"   + CS + "\'18\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Riverside'"                + CS + "'RIVERSIDE'"   + CS + "\'19\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Harlem Ave'"               + CS + "'HARLEM'"      + CS + "\'20\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Berwyn'"                   + CS + "'BERWYN'"      + CS + "\'21\'"  + CS + "'BNSF');");
        db.execSQL(query + "('LaVergne'"                 + CS + "'LAVERGNE'"    + CS + "\'22\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Cicero'"                   + CS + "'CICERO'"      + CS + "\'23\'"  + CS + "'BNSF');");
        // The same stop name appears in three other blocks with the code 'WESTERNAVE' instead, so
        // grouping stops by name and grouping them by code give different results.
        db.execSQL(query + "('Western Avenue'"           + CS + "'BNWESTERN'"   + CS + "\'24\'"  + CS + "'BNSF');");
        db.execSQL(query + "('Halsted'"                  + CS + "'HALSTED'"     + CS + "\'25\'"  + CS + "'BNSF');");
        // Closes this block at 26 rows; 'CUS' is the final stop code of six blocks in total.
        db.execSQL(query + "('Union Station'"            + CS + "'CUS'"         + CS + "\'26\'"  + CS + "'BNSF');");

        //UNION WEST
        db.execSQL(query + "('Elburn'"                   + CS + "'ELBURN'"      + CS + "\'1\'"   + CS + "'UP-W');");
        db.execSQL(query + "('La Fox'"                   + CS + "'LAFOX'"       + CS + "\'2\'"   + CS + "'UP-W');");
        db.execSQL(query + "('Geneva'"                   + CS + "'GENEVA'"      + CS + "\'3\'"   + CS + "'UP-W');");
        db.execSQL(query + "('West Chicago'"             + CS + "'WCHICAGO'"    + CS + "\'4\'"   + CS + "'UP-W');");
        db.execSQL(query + "('Winfield'"                 + CS + "'WINFIELD'"    + CS + "\'5\'"   + CS + "'UP-W');");
        db.execSQL(query + "('Wheaton'"                  + CS + "'WHEATON'"     + CS + "\'6\'"   + CS + "'UP-W');");
        db.execSQL(query + "('College Avenue'"           + CS + "'COLLEGEAVE'"  + CS + "\'7\'"   + CS + "'UP-W');");
        db.execSQL(query + "('Glen Ellyn'"               + CS + "'GLENELLYN'"   + CS + "\'8\'"   + CS + "'UP-W');");
        db.execSQL(query + "('Lombard'"                  + CS + "'LOMBARD'"     + CS + "\'9\'"   + CS + "'UP-W');");
        db.execSQL(query + "('Villa Park'"               + CS + "'VILLAPARK'"   + CS + "\'10\'"  + CS + "'UP-W');");
        db.execSQL(query + "('Elmhurst'"                 + CS + "'ELMHURST'"    + CS + "\'11\'"  + CS + "'UP-W');");
        db.execSQL(query + "('Berkeley'"                 + CS + "'BERKELEY'"    + CS + "\'12\'"  + CS + "'UP-W');");
        db.execSQL(query + "('Bellwood'"                 + CS + "'BELLWOOD'"    + CS + "\'13\'"  + CS + "'UP-W');");
        db.execSQL(query + "('Melrose Park'"             + CS + "'MELROSEPK'"   + CS + "\'14\'"  + CS + "'UP-W');");
        db.execSQL(query + "('Maywood'"                  + CS + "'MAYWOOD'"     + CS + "\'15\'"  + CS + "'UP-W');");
        db.execSQL(query + "('River Forest'"             + CS + "'RIVRFOREST'"  + CS + "\'16\'"  + CS + "'UP-W');");
        db.execSQL(query + "('Oak Park'"                 + CS + "'OAKPARK'"     + CS + "\'17\'"  + CS + "'UP-W');");
        db.execSQL(query + "('Kedzie'"                   + CS + "'KEDZIE'"      + CS + "\'18\'"  + CS + "'UP-W');");
        // Nineteenth and final row of this block; its code repeats the last row of the first
        // block, so a lookup on stop_code alone returns rows from several lines.
        db.execSQL(query + "('Ogilvie Transportation Center'" + CS + "'OTC'"    + CS + "\'19\'"  + CS + "'UP-W');");

        //NCS
        db.execSQL(query + "('Antioch'"                  + CS + "'ANTIOCH'"       + CS + "\'1\'"   + CS + "'NCS');");
        db.execSQL(query + "('Lake Villa'"               + CS + "'LAKEVILLA'"     + CS + "\'2\'"   + CS + "'NCS');");
        db.execSQL(query + "('Round Lake Beach'"         + CS + "'ROUNDLKBCH'"    + CS + "\'3\'"   + CS + "'NCS');");
        db.execSQL(query + "('Washington St. / Grayslake'"     + CS + "'GRAYSLK-WASH'"   + CS + "\'4\'"   + CS + "'NCS');");
        db.execSQL(query + "('Prairie Crossing / Libertyville'" + CS + "'PRAIRCROSS'"    + CS + "\'5\'"   + CS + "'NCS');");
        db.execSQL(query + "('Mundelein'"                + CS + "'MUNDELEIN'"     + CS + "\'6\'"   + CS + "'NCS');");
        db.execSQL(query + "('Vernon Hills'"             + CS + "'VERNON'"        + CS + "\'7\'"   + CS + "'NCS');");
        db.execSQL(query + "('Prairie View'"             + CS + "'PRAIRIEVW'"     + CS + "\'8\'"   + CS + "'NCS');");
        db.execSQL(query + "('Buffalo Grove'"            + CS + "'BUFFGROVE'"     + CS + "\'9\'"   + CS + "'NCS');");
        db.execSQL(query + "('Wheeling'"                 + CS + "'WHEELING'"      + CS + "\'10\'"  + CS + "'NCS');");
        db.execSQL(query + "('Prospect Heights'"         + CS + "'PROSPECTHG'"    + CS + "\'11\'"  + CS + "'NCS');");
        // The doubled apostrophe in 'O''Hare Transfer' is the SQL escape for a quote inside a
        // string literal, so the stored name contains a single apostrophe; a lone quote there
        // would end the literal early and make the statement a syntax error.
        db.execSQL(query + "('O''Hare Transfer'"         + CS + "'OHARE'"         + CS + "\'12\'"  + CS + "'NCS');");
        db.execSQL(query + "('Rosemont'"                 + CS + "'ROSEMONT'"      + CS + "\'13\'"  + CS + "'NCS');");
        db.execSQL(query + "('Schiller Park'"            + CS + "'SCHILLERPK'"    + CS + "\'14\'"  + CS + "'NCS');");
        db.execSQL(query + "('Belmont Ave / Franklin Park'"    + CS + "'FRANKLINPK'"        + CS + "\'15\'"  + CS + "'NCS');");
        db.execSQL(query + "('River Grove'"              + CS + "'RIVERGROVE'"    + CS + "\'16\'"  + CS + "'NCS');");
        // 'WESTERNAVE' sits at position 17 here but at 21 and 20 in two later blocks, so sequence
        // numbers only order stops within one line_code.
        db.execSQL(query + "('Western Avenue'"           + CS + "'WESTERNAVE'"         + CS + "\'17\'"  + CS + "'NCS');");
        db.execSQL(query + "('Union Station'"            + CS + "'CUS'"           + CS + "\'18\'"  + CS + "'NCS');");

        //UNION NORTH
        db.execSQL(query + "('Kenosha'"                  + CS + "'KENOSHA'"       + CS + "\'1\'"   + CS + "'UP-N');");
        db.execSQL(query + "('Winthrop Harbor'"          + CS + "'WINTHROP'"      + CS + "\'2\'"   + CS + "'UP-N');");
        db.execSQL(query + "('Zion'"                     + CS + "'ZION'"          + CS + "\'3\'"   + CS + "'UP-N');");
        db.execSQL(query + "('Waukegan'"                 + CS + "'WAUKEGAN'"      + CS + "\'4\'"   + CS + "'UP-N');");
        db.execSQL(query + "('North Chicago'"            + CS + "'NCHICAGO'"      + CS + "\'5\'"   + CS + "'UP-N');");
        db.execSQL(query + "('Great Lakes'"              + CS + "'GRTLAKES'"      + CS + "\'6\'"   + CS + "'UP-N');");
        db.execSQL(query + "('Lake Bluff'"               + CS + "'LAKEBLUFF'"     + CS + "\'7\'"   + CS + "'UP-N');");
        // The stop of the same name in the next block is stored under 'LAKEFRST'; the two rows
        // differ by code and line even though the names match.
        db.execSQL(query + "('Lake Forest'"              + CS + "'LKFOREST'"      + CS + "\'8\'"   + CS + "'UP-N');");
        db.execSQL(query + "('Fort Sheridan'"            + CS + "'FTSHERIDAN'"    + CS + "\'9\'"   + CS + "'UP-N');");
        db.execSQL(query + "('Highwood'"                 + CS + "'HIGHWOOD'"      + CS + "\'10\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Highland Park'"            + CS + "'HIGHLANDPK'"    + CS + "\'11\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Ravinia'"                  + CS + "'RAVINIA'"       + CS + "\'12\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Ravinia Park'"             + CS + "'RAVINIAPK'"     + CS + "\'13\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Braeside'"                 + CS + "'BRAESIDE'"      + CS + "\'14\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Glencoe'"                  + CS + "'GLENCOE'"       + CS + "\'15\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Hubbard Woods'"            + CS + "'HUBARDWOOD'"    + CS + "\'16\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Winnetka'"                 + CS + "'WINNETKA'"      + CS + "\'17\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Indian Hill'"              + CS + "'INDIANHILL'"    + CS + "\'18\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Kenilworth'"               + CS + "'KENILWORTH'"    + CS + "\'19\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Wilmette'"                 + CS + "'WILMETTE'"      + CS + "\'20\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Evanston Central Street'"  + CS + "'CENTRALST'"     + CS + "\'21\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Evanston Davis Street'"    + CS + "'EVANSTON'"      + CS + "\'22\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Evanston Main Street'"     + CS + "'MAINST'"        + CS + "\'23\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Rogers Park'"              + CS + "'ROGERPK'"       + CS + "\'24\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Ravenswood'"               + CS + "'RAVENSWOOD'"    + CS + "\'25\'"  + CS + "'UP-N');");
        // 'CLYBOURN' is also stop 22 of the first block. Within a single block no code repeats in
        // this seed data, though the schema itself does not enforce that.
        db.execSQL(query + "('Clybourn'"                 + CS + "'CLYBOURN'"      + CS + "\'26\'"  + CS + "'UP-N');");
        db.execSQL(query + "('Ogilvie Transportation Center'" + CS + "'OTC'"      + CS + "\'27\'"  + CS + "'UP-N');");

        //MILWAUKEE DISTRICT NORTH
        db.execSQL(query + "('Fox Lake'"                 + CS + "'FOXLAKE'"       + CS + "\'1\'"   + CS + "'MD-N');");
        db.execSQL(query + "('Ingleside'"                + CS + "'INGLESIDE'"     + CS + "\'2\'"   + CS + "'MD-N');");
        db.execSQL(query + "('Long Lake'"                + CS + "'LONGLAKE'"      + CS + "\'3\'"   + CS + "'MD-N');");
        db.execSQL(query + "('Round Lake'"               + CS + "'ROUNDLAKE'"     + CS + "\'4\'"   + CS + "'MD-N');");
        db.execSQL(query + "('Grayslake'"                + CS + "'GRAYSLAKE'"     + CS + "\'5\'"   + CS + "'MD-N');");
        // A similarly named stop in an earlier block uses 'PRAIRCROSS'; code lookups must use the
        // spelling written in the row for the line being queried.
        db.execSQL(query + "('Prairie Crossing/Libertyville'" + CS + "'PRAIRIEXNG'"+CS + "\'6\'"   + CS + "'MD-N');");
        db.execSQL(query + "('Libertyville'"             + CS + "'LIBERTYVIL'"    + CS + "\'7\'"   + CS + "'MD-N');");
        db.execSQL(query + "('Lake Forest'"              + CS + "'LAKEFRST'"      + CS + "\'8\'"   + CS + "'MD-N');");
        db.execSQL(query + "('Deerfield'"                + CS + "'DEERFIELD'"     + CS + "\'9\'"   + CS + "'MD-N');");
        db.execSQL(query + "('Lake Cook Road'"           + CS + "'LAKECOOKRD'"    + CS + "\'10\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Northbrook'"               + CS + "'NBROOK'"        + CS + "\'11\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Glen of North Glenview'"      + CS + "'NGLENVIEW'" + CS + "\'12\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Glenview'"                 + CS + "'GLENVIEW'"      + CS + "\'13\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Golf'"                     + CS + "'GOLF'"          + CS + "\'14\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Morton Grove'"             + CS + "'MORTONGRV'"     + CS + "\'15\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Edgebrook'"                + CS + "'EDGEBROOK'"     + CS + "\'16\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Forest Glen'"              + CS + "'FORESTGLEN'"    + CS + "\'17\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Mayfair'"                  + CS + "'MAYFAIR'"       + CS + "\'18\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Grayland'"                 + CS + "'GRAYLAND'"      + CS + "\'19\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Healy'"                    + CS + "'HEALY'"         + CS + "\'20\'"  + CS + "'MD-N');");
        db.execSQL(query + "('Western Avenue'"           + CS + "'WESTERNAVE'"         + CS + "\'21\'"  + CS + "'MD-N');");
        // Closes this block at 22 rows, again ending on 'CUS'.
        db.execSQL(query + "('Union Station'"            + CS + "'CUS'"           + CS + "\'22\'"  + CS + "'MD-N');");

        //MILWAUKEE WEST
        db.execSQL(query + "('Big Timber Road'"          + CS + "'BIGTIMBER'"     + CS + "\'1\'"   + CS + "'MD-W');");
        db.execSQL(query + "('Elgin'"                    + CS + "'ELGIN'"         + CS + "\'2\'"   + CS + "'MD-W');");
        db.execSQL(query + "('National Street'"          + CS + "'NATIONALS'"     + CS + "\'3\'"   + CS + "'MD-W');");
        db.execSQL(query + "('Bartlett'"                 + CS + "'BARTLETT'"      + CS + "\'4\'"   + CS + "'MD-W');");
        db.execSQL(query + "('Hanover Park'"             + CS + "'HANOVERP'"      + CS + "\'5\'"   + CS + "'MD-W');");
        db.execSQL(query + "('Schaumburg'"               + CS + "'SCHAUM'"        + CS + "\'6\'"   + CS + "'MD-W');");
        db.execSQL(query + "('Roselle'"                  + CS + "'ROSELLE'"       + CS + "\'7\'"   + CS + "'MD-W');");
        db.execSQL(query + "('Medinah'"                  + CS + "'MEDINAH'"       + CS + "\'8\'"   + CS + "'MD-W');");
        db.execSQL(query + "('Itasca'"                   + CS + "'ITASCA'"        + CS + "\'9\'"   + CS + "'MD-W');");
        db.execSQL(query + "('Wood Dale'"                + CS + "'WOODDALE'"      + CS + "\'10\'"  + CS + "'MD-W');");
        db.execSQL(query + "('Bensenville'"              + CS + "'BENSENVIL'"     + CS + "\'11\'"  + CS + "'MD-W');");
        db.execSQL(query + "('Mannheim'"                 + CS + "'MANNHEIM'"      + CS + "\'12\'"  + CS + "'MD-W');");
        db.execSQL(query + "('Franklin Park'"            + CS + "'FRANKLIN'"      + CS + "\'13\'"  + CS + "'MD-W');");
        // 'RIVERGROVE' also appears as stop 16 of an earlier block, here at position 14.
        db.execSQL(query + "('River Grove'"              + CS + "'RIVERGROVE'"    + CS + "\'14\'"  + CS + "'MD-W');");
        db.execSQL(query + "('Elmwood Park'"             + CS + "'ELMWOODPK'"     + CS + "\'15\'"  + CS + "'MD-W');");
        db.execSQL(query + "('Mont Clare'"               + CS + "'MONTCLARE'"     + CS + "\'16\'"  + CS + "'MD-W');");
        db.execSQL(query + "('Galewood'"                 + CS + "'GALEWOOD'"      + CS + "\'17\'"  + CS + "'MD-W');");
        db.execSQL(query + "('Hanson Park'"              + CS + "'HANSONPK'"      + CS + "\'18\'"  + CS + "'MD-W');");
        db.execSQL(query + "('Grand / Cicero'"           + CS + "'GRAND-CIC'"     + CS + "\'19\'"  + CS + "'MD-W');");
        db.execSQL(query + "('Western Avenue'"           + CS + "'WESTERNAVE'"         + CS + "\'20\'"  + CS + "'MD-W');");
        // Final row of this block, numbered 21.
        db.execSQL(query + "('Union Station'"            + CS + "'CUS'"          + CS + "\'21\'"  + CS + "'MD-W');");

        //HERITAGE CORRIDOR
        db.execSQL(query + "('Joliet'"                   + CS + "'JOLIET'"        + CS + "\'1\'"   + CS + "'HC');");
        db.execSQL(query + "('Lockport'"                 + CS + "'LOCKPORT'"      + CS + "\'2\'"   + CS + "'HC');");
        db.execSQL(query + "('Lemont'"                   + CS + "'LEMONT'"        + CS + "\'3\'"   + CS + "'HC');");
        db.execSQL(query + "('Willow Springs'"           + CS + "'WILLOWSPRN'"    + CS + "\'4\'"   + CS + "'HC');");
        db.execSQL(query + "('Summit'"                   + CS + "'SUMMIT'"        + CS + "\'5\'"   + CS + "'HC');");
        db.execSQL(query + "('Union Station'"            + CS + "'CUS'"           + CS + "\'6\'"   + CS + "'HC');");

        //ROCK ISLAND DISTRICT
        db.execSQL(query + "('Joliet'"                   + CS + "'JOLIET'"        + CS + "\'1\'"   + CS + "'RI');");
        db.execSQL(query + "('New Lenox'"                + CS + "'NEWLENOX'"      + CS + "\'2\'"   + CS + "'RI');");
        db.execSQL(query + "('Mokena'"                   + CS + "'MOKENA'"        + CS + "\'3\'"   + CS + "'RI');");
        db.execSQL(query + "('Hickory Creek'"            + CS + "'HICKORYCRK'"    + CS + "\'4\'"   + CS + "'RI');");
        db.execSQL(query + "('Tinley Park - 80th Ave'"   + CS + "'TINLEY80TH'"    + CS + "\'5\'"   + CS + "'RI');");
        db.execSQL(query + "('Tinley Park'"              + CS + "'TINLEYPARK'"    + CS + "\'6\'"   + CS + "'RI');");
        db.execSQL(query + "('Oak Forest'"               + CS + "'OAKFOREST'"     + CS + "\'7\'"   + CS + "'RI');");
        db.execSQL(query + "('Midlothian'"               + CS + "'MIDLOTHIAN'"    + CS + "\'8\'"   + CS + "'RI');");
        db.execSQL(query + "('Robbins'"                  + CS + "'ROBBINS'"       + CS + "\'9\'"   + CS + "'RI');");
        db.execSQL(query + "('Blue Island - Vermont St'" + CS + "'VERMONT'"    + CS + "\'10\'"    + CS + "'RI');");
        db.execSQL(query + "('Prairie St'"               + CS + "'PRAIRIEST'"     + CS + "\'11\'"  + CS + "'RI');");
        // Numbered-street stops carry a suffix after the number, such as '-BEV' here and '-UP' or
        // '-SC' further down, which keeps codes like '107TH-BEV' and '107TH-UP' apart.
        db.execSQL(query + "('123rd St'"                 + CS + "'123RD-BEV'"     + CS + "\'12\'"  + CS + "'RI');");
        db.execSQL(query + "('119th Street'"             + CS + "'119TH-BEV'"     + CS + "\'13\'"  + CS + "'RI');");
        db.execSQL(query + "('Morgan Park - 115th Street'"+ CS + "'115TH-BEV'"    + CS + "\'14\'"  + CS + "'RI');");
        db.execSQL(query + "('Morgan Park - 111th Street'"+ CS + "'111TH-BEV'"    + CS + "\'15\'"  + CS + "'RI');");
        db.execSQL(query + "('Beverly Hills - 107th Street'"+ CS +"'107TH-BEV'"  + CS + "\'16\'"  + CS + "'RI');");
        db.execSQL(query + "('Beverly Hills - 103rd Street'"+ CS +"'103RD-BEV'"  + CS + "\'17\'"  + CS + "'RI');");
        db.execSQL(query + "('Beverly Hills - 99th Street'"+ CS +  "'99TH-BEV'"  + CS + "\'18\'"  + CS + "'RI');");
        db.execSQL(query + "('Beverly Hills - 95th Street'"+ CS +  "'95TH-BEV'"  + CS + "\'19\'"  + CS + "'RI');");
        db.execSQL(query + "('Beverly Hills - 91st Street'"+ CS +  "'91ST-BEV'"  + CS + "\'20\'"  + CS + "'RI');");
        db.execSQL(query + "('Brainerd'"                 + CS + "'BRAINERD'"    + CS + "\'21\'"  + CS + "'RI');");
        db.execSQL(query + "('103rd St, Washington Hts'" + CS + "'WASHHGTS'"     + CS + "\'22\'"  + CS + "'RI');");
        db.execSQL(query + "('95th St. - Longwood'"      + CS + "'LONGWOOD'"    + CS + "\'23\'"  + CS + "'RI');");
        db.execSQL(query + "('Gresham'"                  + CS + "'GRESHAM'"       + CS + "\'24\'"  + CS + "'RI');");
        db.execSQL(query + "('35th Street / Lou Jones / Bronzeville'" + CS + "'35TH'"     + CS + "\'25\'"  + CS + "'RI');");
        // This block ends at 'LSS' instead of 'OTC' or 'CUS', one of only two blocks whose last
        // stop uses neither of those codes.
        db.execSQL(query + "('LaSalle Street Station'"   + CS + "'LSS'"           + CS + "\'26\'"  + CS + "'RI');");

        //SOUTHWEST SERVICE
        db.execSQL(query + "('Manhattan'"                + CS + "'MANHATTAN'"     + CS + "\'1\'"   + CS + "'SWS');");
        db.execSQL(query + "('New Lenox Laraway Road'"   + CS + "'LARAWAY'"       + CS + "\'2\'"   + CS + "'SWS');");
        // The '-SWS' suffix separates this numbered-street code from those with the same number in
        // other blocks.
        db.execSQL(query + "('Orland Park 179th Street'" + CS + "'179TH-SWS'"            + CS + "\'3\'"   + CS + "'SWS');");
        db.execSQL(query + "('Orland Park 153rd Street'" + CS + "'153RD-SWS'"           + CS + "\'4\'"   + CS + "'SWS');");
        db.execSQL(query + "('Orland Park 143rd Street'" + CS + "'143RD-SWS'"            + CS + "\'5\'"   + CS + "'SWS');");
        db.execSQL(query + "('Palos Park'"               + CS + "'PALOSPARK'"         + CS + "\'6\'"   + CS + "'SWS');");
        db.execSQL(query + "('Palos Heights'"            + CS + "'PALOSHTS'"         + CS + "\'7\'"   + CS + "'SWS');");
        db.execSQL(query + "('Worth'"                    + CS + "'WORTH'"            + CS + "\'8\'"   + CS + "'SWS');");
        db.execSQL(query + "('Chicago Ridge'"            + CS + "'CHICRIDGE'"     + CS + "\'9\'"   + CS + "'SWS');");
        db.execSQL(query + "('Oak Lawn'"                 + CS + "'OAKLAWN'"          + CS + "\'10\'"  + CS + "'SWS');");
        db.execSQL(query + "('Ashburn'"                  + CS + "'ASHBURN'"          + CS + "\'11\'"  + CS + "'SWS');");
        db.execSQL(query + "('Wrightwood'"               + CS + "'WRIGHTWOOD'"        + CS + "\'12\'"  + CS + "'SWS');");
        db.execSQL(query + "('Union Station'"            + CS + "'CUS'"          + CS + "\'13\'"  + CS + "'SWS');");

        //METRA ELECTRIC DISTRICT
        db.execSQL(query + "('Blue Island'"              + CS + "'BLUEISLAND'"    + CS + "\'1\'"   + CS + "'ME');");
        db.execSQL(query + "('Burr Oak'"                 + CS + "'BURROAK'"       + CS + "\'2\'"   + CS + "'ME');");
        db.execSQL(query + "('Ashland'"                  + CS + "'ASHLAND'"       + CS + "\'3\'"   + CS + "'ME');");
        db.execSQL(query + "('Racine'"                   + CS + "'RACINE'"        + CS + "\'4\'"   + CS + "'ME');");
        db.execSQL(query + "('West Pullman'"             + CS + "'WPULLMAN'"      + CS + "\'5\'"   + CS + "'ME');");
        db.execSQL(query + "('Stewart Ridge'"            + CS + "'STEWARTRID'"    + CS + "\'6\'"   + CS + "'ME');");
        db.execSQL(query + "('State Street'"             + CS + "'STATEST'"       + CS + "\'7\'"   + CS + "'ME');");
        // Codes ending in '-SC' and codes ending in '-UP' both appear in this block for the same
        // street numbers, for example '87TH-SC' at 9 and '87TH-UP' at 35, so the suffix is part of
        // what makes each code unique within the line.
        db.execSQL(query + "('93rd St. (South Chicago)'" + CS + "'93RD-SC'"       + CS + "\'8\'"   + CS + "'ME');");
        db.execSQL(query + "('87th St. (South Chicago)'" + CS + "'87TH-SC'"       + CS + "\'9\'"  + CS + "'ME');");
        db.execSQL(query + "('83rd St. (South Chicago)'" + CS + "'83RD-SC'"       + CS + "\'10\'"  + CS + "'ME');");
        db.execSQL(query + "('79th Street (Cheltenham)'" + CS + "'79TH-SC'"       + CS + "\'11\'"  + CS + "'ME');");
        db.execSQL(query + "('Windsor Park'"             + CS + "'WINDSORPK'"     + CS + "\'12\'"  + CS + "'ME');");
        db.execSQL(query + "('South Shore'"              + CS + "'SOUTHSHORE'"    + CS + "\'13\'"  + CS + "'ME');");
        db.execSQL(query + "('Bryn Mawr'"                + CS + "'BRYNMAWR'"      + CS + "\'14\'"  + CS + "'ME');");
        db.execSQL(query + "('Stony Island'"             + CS + "'STONYISLND'"    + CS + "\'15\'"  + CS + "'ME');");
        db.execSQL(query + "('University Park'"          + CS + "'UNIVERSITY'"    + CS + "\'16\'"  + CS + "'ME');");
        db.execSQL(query + "('Richton Park'"             + CS + "'RICHTON'"       + CS + "\'17\'"  + CS + "'ME');");
        db.execSQL(query + "('Matteson'"                 + CS + "'MATTESON'"      + CS + "\'18\'"  + CS + "'ME');");
        db.execSQL(query + "('211th Street (Lincoln Highway)'" + CS + "'211TH-UP'" + CS + "\'19\'"  + CS + "'ME');");
        db.execSQL(query + "('Olympia Fields'"           + CS + "'OLYMPIA'"       + CS + "\'20\'"  + CS + "'ME');");
        db.execSQL(query + "('Flossmoor'"                + CS + "'FLOSSMOOR'"     + CS + "\'21\'"  + CS + "'ME');");
        db.execSQL(query + "('Homewood'"                 + CS + "'HOMEWOOD'"      + CS + "\'22\'"  + CS + "'ME');");
        db.execSQL(query + "('Calumet'"                  + CS + "'CALUMET'"          + CS + "\'23\'"  + CS + "'ME');");
        db.execSQL(query + "('Hazel Crest'"              + CS + "'HAZELCREST'" + CS + "\'24\'"  + CS + "'ME');");
        db.execSQL(query + "('Harvey'"                   + CS + "'HARVEY'"        + CS + "\'25\'"  + CS + "'ME');");
        db.execSQL(query + "('147th Street (Sibley Boulevard)'" + CS + "'147TH-UP'" + CS + "\'26\'"   + CS + "'ME');");
        db.execSQL(query + "('Ivanhoe'"                  + CS + "'IVANHOE'"       + CS + "\'27\'"  + CS + "'ME');");
        db.execSQL(query + "('Riverdale'"                + CS + "'RIVERDALE'"        + CS + "\'28\'"  + CS + "'ME');");
        db.execSQL(query + "('Kensington / 115th Street'"+ CS + "'KENSINGTN'"     + CS + "\'29\'"  + CS + "'ME');");
        db.execSQL(query + "('111th Street (Pullman)'"   + CS + "'111TH-UP'"       + CS + "\'30\'"  + CS + "'ME');");
        db.execSQL(query + "('107th Street'"             + CS + "'107TH-UP'"      + CS + "\'31\'"  + CS + "'ME');");
        db.execSQL(query + "('103rd Street (Rosemoor)'"  + CS + "'103RD-UP'"        + CS + "\'32\'"  + CS + "'ME');");
        db.execSQL(query + "('95th St / Chicago State Univ'"+ CS + "'95TH-UP'"    + CS + "\'33\'"  + CS + "'ME');");
        db.execSQL(query + "('91st Street (Chesterfield)'"   + CS + "'91ST-UP'"   + CS + "\'34\'"  + CS + "'ME');");
        db.execSQL(query + "('87th Street (Woodruff)'"               + CS + "'87TH-UP'"        + CS + "\'35\'"  + CS + "'ME');");
        db.execSQL(query + "('83rd Street (Avalon Park)'"    + CS + "'83RD-UP'"  + CS + "\'36\'"  + CS + "'ME');");
        db.execSQL(query + "('79th St, Chatham'"                     + CS + "'79TH-UP'"        + CS + "\'37\'"  + CS + "'ME');");
        db.execSQL(query + "('75th Street (Grand Crossing)'" + CS + "'75TH-UP'"   + CS + "\'38\'"  + CS + "'ME');");
        db.execSQL(query + "('63rd Street'"                             + CS + "'63RD-UP'"      + CS + "\'39\'"  + CS + "'ME');");
        db.execSQL(query + "('59th St, Univ. of Chicago'"   + CS + "'59TH-UP'"  + CS + "\'40\'"  + CS + "'ME');");
        db.execSQL(query + "('55th - 56th - 57th Street'"    + CS + "'55-56-57TH'"  + CS + "\'41\'"  + CS + "'ME');");
        db.execSQL(query + "('51st / 53rd Street (Hyde Park)'" + CS + "'51ST-53RD'" + CS + "\'42\'"  + CS + "'ME');");
        db.execSQL(query + "('47th Street (Kenwood)'"                   + CS + "'47TH-UP'"   + CS + "\'43\'"  + CS + "'ME');");
        db.execSQL(query + "('27th Street'"                               + CS + "'27TH-UP'"   + CS + "\'44\'"  + CS + "'ME');");
        db.execSQL(query + "('McCormick Place'"                       + CS + "'MCCORMICK'"        + CS + "\'45\'"  + CS + "'ME');");
        db.execSQL(query + "('18th Street'"                               + CS + "'18TH-UP'"   + CS + "\'46\'"  + CS + "'ME');");
        db.execSQL(query + "('Museum Campus / 11th Street'" + CS + "'MUSEUM'"          + CS + "\'47\'"  + CS + "'ME');");
        db.execSQL(query + "('Van Buren Street'"                       + CS + "'VANBUREN'"        + CS + "\'48\'"  + CS + "'ME');");
        // Last of the 250 inserts; its code 'RANDOLPH' differs from the wording of its name, so
        // code-based lookups must use the code exactly as written here.
        db.execSQL(query + "('Millennium Station'"                 + CS + "'RANDOLPH'"          + CS + "\'49\'"  + CS + "'ME');");
        // @formatter:on
    }

}
