package ru.talmevia.gameinformer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import ru.talmevia.gameinformer.interfaces.MysqlConnect;

/** Test rows in the app's MariaDB, over the same connection values the app uses. */
public final class NewsDb implements MysqlConnect {

    /** What the app says when a load from the server fails. */
    public static final String FAILED = "Произошла ошибка, проверьте соединение и попробуйте еще раз.";

    public interface Steps {
        void run() throws Exception;
    }

    private NewsDb() {
    }

    private static Connection connect() throws Exception {
        Class.forName("com.mysql.jdbc.Driver"); // as the app does before each connection
        return DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);
    }

    private static PreparedStatement prepare(Connection con, String sql, Object... params) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        ps.execute("set names cp1251"); // as the app does before each statement
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /** Runs one statement with the given parameters; returns the update count. */
    public static int exec(String sql, Object... params) throws Exception {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, params)) {
            return ps.executeUpdate();
        }
    }

    /** The first column of the first row of a query, or null. */
    public static String value(String sql, Object... params) throws Exception {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, params);
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Runs the steps while the table is away (renamed), so that the app's queries on it fail as
     *  they do when the server fails them; the table is back afterwards. */
    public static void withoutTable(String table, Steps steps) throws Exception {
        exec("RENAME TABLE " + table + " TO " + table + "_away");
        try {
            steps.run();
        } finally {
            exec("RENAME TABLE " + table + "_away TO " + table);
        }
    }

    /** The number of connections the app's database user holds open now. */
    public static int connections() throws Exception {
        return Integer.parseInt(value("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = ?",
                userDatabase)) - 1; // less this query's own
    }

    /** Inserts a news row (date "dd.MM.yyyy H:mm", as the sources store it); returns its id. */
    static int insertNews(String table, String title, String date) throws Exception {
        exec("INSERT INTO " + table + " (newsTitle, newsText, date, comments, likes, view)"
                + " VALUES (?, ?, ?, 1, 2, 3)", title, "<p>" + title + "</p>", date);
        return Integer.parseInt(value("SELECT id FROM " + table + " WHERE newsTitle = ?", title));
    }

    /** Deletes the rows whose title starts with the prefix from the given news tables. */
    static void deleteNews(String prefix, String... tables) throws Exception {
        for (String table : tables) {
            exec("DELETE FROM " + table + " WHERE newsTitle LIKE ?", prefix + "%");
        }
    }
}
