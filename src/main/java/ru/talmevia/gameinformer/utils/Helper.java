/*
 * Caches JSON arrays as files under a configurable folder, reads review and catalog rows from a
 * MySQL database into string maps, merges news lists from the LoadNews loader, and raises view
 * counters in the background. The file helpers depend on setFolderToSavePath having been called
 * first. The batched loaders read the progress dialog's maximum as the expected row count, which
 * the count methods can supply, and they walk the table page by page by ascending id. Every
 * database method, including the two nested tasks, reassigns and closes the same static con, ps
 * and rs fields. Failures are printed and swallowed, so callers get 0, an empty string or an empty
 * or partial collection instead of an exception.
 */
package ru.talmevia.gameinformer.utils;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;

import ru.talmevia.gameinformer.LoadNews;
import ru.talmevia.gameinformer.interfaces.MysqlConnect;

/**
 * Implementing MysqlConnect is what makes urlDatabase, userDatabase and passwordDatabase available
 * here, because none of the three is declared in this class and every query method connects with
 * them.
 */
public class Helper implements MysqlConnect {

	/**
	 * These three are static, so every load, count and update method shares them, reassigning each
	 * to its own new object before use. The finally blocks close whatever the fields hold at that
	 * moment.
	 */
	private static PreparedStatement ps;
	private static ResultSet rs;
	private static Connection con;

	// Путь к папке для сохранения JSON
	private static String folderToSavePath;

	// Папка для сохранения JSON
	private static String folderToSave;

	// Имена файлов для сохранения JSON
	public static String fileNameIgromania = "igromaniaNewsFile.json";
	/**
	 * Each name is joined to folderToSavePath by the file helpers, and one name maps to one cache
	 * file. The fields are public and not final, so other code may reassign them.
	 */
	public static String fileNameKanobu = "kanobuNewsFile.json";
	public static String fileNamePlayground = "playgroundNewsFile.json";
	public static String fileNameStopGame = "stopgameNewsFile.json";
	public static String fileNameVG = "vgNewsFile.json";
	public static String fileNameGameMag = "gamemagNewsFile.json";
	public static String fileNameGameBomb = "gamebombNewsFile.json";
	public static String fileRSS = "rssFile.json";
	public static String fileRecens = "recensFile.json";
	public static String fileCatalog = "catalogFile.json";

	// Через сколько объектов необходимо показать рекламу
	public static int adNewsLent = 10;
	// Количество новостей для загрузки
	public static int countDownloadNews = 50;
	
	// Количество RSS для загрузки
	public static int countDownloadRSS = 100;

	public static String getFolderToSave() {
		return folderToSave;
	}

	public static void setFolderToSave(String folderToSave) {
		Helper.folderToSave = folderToSave;
	}

	public static String getFolderToSavePath() {
		return folderToSavePath;
	}

	/**
	 * CheckFileExist, SaveJSONFile and LoadJSONFile build their paths from this value alone, never
	 * from folderToSave. If it is still null, string joining produces a directory literally named
	 * "null".
	 */
	public static void setFolderToSavePath(String folderToSavePath) {
		Helper.folderToSavePath = folderToSavePath;
	}

	/**
	 * Проверка наличия файла
	 *
	 * @param fileName - Имя файла
	 * @return - возвращает true, если файл существует, иначе возвращает false
	 *
	 */
	public static boolean CheckFileExist(String fileName) {
		// The path is built by joining strings with "/". A folder path that already ends in a
		// slash gives a double slash, which the file system reads as a single one.
		File f = new File(getFolderToSavePath() + "/" + fileName);
		if (f.exists()) {
			return true;
		} else
			return false;
	}

	/**
	 * Сохранение или обновление JSON файла
	 *
	 * @param fileName
	 *            - Название фйла
	 * @param gamesJSONArray
	 *            - JSONArray, который сохраняем
	 *
	 */
	public static void SaveJSONFile(String fileName, JSONArray gamesJSONArray) {
		// Проверяем, что JSONArray не пустой
		if (!(gamesJSONArray.length() == 0)) {
			// This point is reached only for a non-empty array, so an empty result never
			// overwrites a file saved earlier.
			try {
				// Файл в папке для сохранения
				File f = new File(getFolderToSavePath(), fileName);

				// Сохраняем данные в файл
				FileOutputStream os = new FileOutputStream(f);
				// FileOutputStream truncates an existing file, so the new array replaces the old
				// one instead of being appended. getBytes uses the platform default charset, which
				// is the same one LoadJSONFile's reader decodes with.
				os.write(gamesJSONArray.toString().getBytes());
				os.close();

			} catch (Exception e) {
				// Errors are printed only, and the caller gets no signal that nothing was written.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Загрузка JSON файла
	 *
	 * @param fileName
	 *            - Имя файла
	 *
	 *
	 */
	public static String LoadJSONFile(String fileName) {
		// The method returns this empty string when the file is missing or unreadable, so a caller
		// cannot tell an absent cache from an empty file.
		String rowContent = "";
		try {
			FileInputStream fis = new FileInputStream(getFolderToSavePath()
					+ "/" + fileName);
			StringBuffer output = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String line = "";
			// readLine strips line terminators, so the lines are joined with no separator.
			// JSONArray.toString writes no line breaks, so text saved by SaveJSONFile reads back
			// unchanged.
			while ((line = br.readLine()) != null) {
				output.append(line);
			}
			rowContent = output.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowContent;
	}

	// Получаем количество рецензий
	public static int recensCount() {
		// The method returns 0 on a failed driver load, a failed connection or query, or a missing
		// row, so 0 does not by itself mean the table is empty.
		int count = 0;
		try {

			// Loading the driver class lets DriverManager find it. A ClassNotFoundException lands
			// in the catch below and the result stays 0.
			Class.forName("com.mysql.jdbc.Driver");

			Properties connectionProps = new Properties();
			connectionProps.setProperty("user", userDatabase);
			connectionProps.setProperty("password", passwordDatabase);
			connectionProps.setProperty("autoReconnect", "true");
			// Таймаут соединения 5 секунд
			connectionProps.setProperty("connectTimeout", "5000");
			// Таймаут ожидания ответа - 1 секунда
			connectionProps.setProperty("socketTimeout", "1000");
			// Количество попыток установления соединения - 1
			connectionProps.setProperty("maxReconnects", "1");

			// With a 5000 ms connect timeout and a 1000 ms socket timeout, a slow reply ends in an
			// exception within about a second after connecting, and the method returns 0 instead
			// of blocking.
			con = DriverManager.getConnection(urlDatabase, connectionProps);

			// в аргумент передаём запрос на получение
			ps = con.prepareStatement("SELECT COUNT(*) FROM gamenews_recens");
			// Both charset statements are sent on this connection before executeQuery, so they
			// come ahead of the count.
			ps.execute("set character set cp1251");
			ps.execute("set names cp1251");
			rs = ps.executeQuery();
            // COUNT(*) yields exactly one row, and the next() guard keeps count at 0 if no row
            // arrives.
            if (rs.next()) {
                count = rs.getInt(1);
            }
		} catch (Exception sqlEx) {
			sqlEx.printStackTrace();
		} finally {
			try {
                // The statement is closed before its result set. Under JDBC, closing a statement
                // also closes its result, and closing an already closed one has no effect, so the
                // later rs.close is harmless.
                if (ps != null)
                    ps.close();
			} catch (SQLException se) { /* ignore */
			}
			try {
                if (rs != null)
                    rs.close();
			} catch (SQLException se) { /* ignore */
			}
			try {
                if (con != null)
                    con.close();
			} catch (SQLException se) { /* ignore */
			}
		}
		return count;
	}

	// Получаем количество рецензий с newid больше заданного
	public static int recensCount(int id) {
		// Only rows with newid strictly above id are counted. With stored ids 3, 5 and 9 and id 5,
		// the result is 1.
		int count = 0;
		try {

			Class.forName("com.mysql.jdbc.Driver");

			Properties connectionProps = new Properties();
			connectionProps.setProperty("user", userDatabase);
			connectionProps.setProperty("password", passwordDatabase);
			connectionProps.setProperty("autoReconnect", "true");
			// Таймаут соединения 5 секунд
			connectionProps.setProperty("connectTimeout", "5000");
			// Таймаут ожидания ответа - 1 секунда
			connectionProps.setProperty("socketTimeout", "1000");
			// Количество попыток установления соединения - 1
			connectionProps.setProperty("maxReconnects", "1");

			con = DriverManager.getConnection(urlDatabase, connectionProps);

			// в аргумент передаём запрос на получение
			ps = con.prepareStatement("SELECT COUNT(*) FROM gamenews_recens WHERE newid > '"
					+ id + "'");
			ps.execute("set character set cp1251");
			ps.execute("set names cp1251");
			rs = ps.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
		} catch (Exception sqlEx) {
			sqlEx.printStackTrace();
		} finally {
			try {
                if (ps != null)
                    ps.close();
			} catch (SQLException se) { /* ignore */
			}
			try {
                if (rs != null)
                    rs.close();
			} catch (SQLException se) { /* ignore */
			}
			try {
                if (con != null)
                    con.close();
			} catch (SQLException se) { /* ignore */
			}
		}
		return count;
	}

	/**
	 * Метод загрузки обзоров
	 *
	 **/
	public static ArrayList<HashMap<String, String>> LoadRecens(
			ProgressDialog progressDialog) {
		// The caller must set progressDialog's maximum to the expected number of rows before
		// calling, because that maximum decides how many pages are requested. The result is one
		// list built from pages of up to 100 rows.
		ArrayList<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();

		String queryLimit = "SELECT title, image, date, likes, comments, newid, description, view FROM gamenews_recens WHERE newid >= '";

		// The dialog's maximum is only read here, never written, so this method does not resize
		// the progress bar.
		int recensCount = progressDialog.getMax();

		// счётчик для ProgressDialog
		int count = 0;
		// Запрашиваем и добавляем данные пачками
		ArrayList<String> recensName;
		ArrayList<String> recensDesc;
		ArrayList<String> recensDate;
		ArrayList<String> recensImage;
		ArrayList<String> recensLike;
		ArrayList<String> recensComment;
		ArrayList<String> recensView;
		ArrayList<String> recensID;

		int limit = 100;
		// Paging starts at id 1 and the query uses >=, so rows with newid below 1 are never read.
		int startPos = 1;

		// Example: a maximum of 250 gives ceil(2.5) = 3, plus 2, for 5 passes, which reads at most
		// 500 rows. A maximum of 0 still runs 2 passes. Passes past the end of the data return no
		// rows and add nothing.
		Double pagePagenation = Math.ceil((double) recensCount / limit) + 2;

		for (int j = 1; j <= pagePagenation; j++) {

			// Each page starts after the last id of the one before, so ids with gaps are read
			// once each.
			String query = queryLimit + startPos + "' ORDER BY newid LIMIT " + limit;

			// Each pass opens and closes its own connection. A pass that throws is printed and
			// skipped with startPos unchanged, so the next pass asks for the same page again.
			try {
				Class.forName("com.mysql.jdbc.Driver");

				con = DriverManager.getConnection(urlDatabase, userDatabase,
						passwordDatabase);

				// в аргумент передаём запрос на получение
				ps = con.prepareStatement(query);
				ps.execute("set character set cp1251");
				ps.execute("set names cp1251");

				// The column lists are recreated on every pass, so they hold only the current page
				// and index i lines up across all eight of them.
				recensName = new ArrayList<String>();
				recensDate = new ArrayList<String>();
				recensImage = new ArrayList<String>();
				recensLike = new ArrayList<String>();
				recensComment = new ArrayList<String>();
				recensView = new ArrayList<String>();
				recensID = new ArrayList<String>();
				recensDesc = new ArrayList<String>();

				rs = ps.executeQuery();
				while (rs.next()) {
					recensName.add(rs.getString(1));
					recensImage.add(rs.getString(2));
					recensDate.add(rs.getString(3));
					// getInt returns 0 for SQL NULL, so missing likes, comments or ids become the
					// string "0".
					recensLike.add(Integer.toString(rs.getInt(4)));
					recensComment.add(Integer.toString(rs.getInt(5)));
					recensID.add(Integer.toString(rs.getInt(6)));
					recensDesc.add(rs.getString(7));
					recensView.add(rs.getString(8));

					// Увеличиваем ProgressDialog для новостей на 1 пункт и
					// увеличиваем счётчик
					progressDialog.setProgress(count);
					count++;
				}
				// Because of ORDER BY newid, the last row holds the highest id on the page. Ids 1
				// to 137 with gaps ending at 137 give a next startPos of 138. An empty page leaves
				// startPos as it was.
				if (!recensID.isEmpty())
					startPos = Integer.parseInt(recensID.get(recensID.size() - 1)) + 1;

				// Walking backwards puts each page highest id first, while the pages themselves
				// are appended in ascending order. With consecutive ids the list reads 100 down to
				// 1, then 200 down to 101.
				for (int i = recensName.size() - 1; i >= 0; i--) {
					HashMap<String, String> recensValueHash = new HashMap<String, String>();
					recensValueHash.put("title", recensName.get(i));
					// The description column is stored under the key "text". likes and comments
					// are stored under "like" and "comment", matching the catalog maps.
					recensValueHash.put("text", recensDesc.get(i));
					recensValueHash.put("image", recensImage.get(i));
					recensValueHash.put("date", recensDate.get(i));
					recensValueHash.put("like", recensLike.get(i));
					recensValueHash.put("comment", recensComment.get(i));
					recensValueHash.put("view", recensView.get(i));
					recensValueHash.put("id", recensID.get(i));

					// добавляем заполнение в лист
					newsList.add(recensValueHash);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (ps != null)
						ps.close();
				} catch (SQLException se) { /* ignore */
				}
				try {
					if (rs != null)
						rs.close();
				} catch (SQLException se) { /* ignore */
				}
				try {
					if (con != null)
						con.close();
				} catch (SQLException se) { /* ignore */
				}
			}
		}

		return newsList;
	}

	/**
	 * Метод загрузки обзоров
	 *
	 **/
	public static ArrayList<HashMap<String, String>> LoadRecens(
			ProgressDialog progressDialog, int id) {
		// Unlike the batched overload, this one runs a single query with no ORDER BY or LIMIT and
		// returns every row after id. The dialog's maximum is not read here.
		ArrayList<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();

		String queryLimit = "SELECT "
								+ "title, "
								+ "image, "
								+ "date, "
								+ "likes, "
								+ "comments, "
								+ "newid, "
								+ "description, "
								+ "view "
								+ "FROM gamenews_recens "
								+ "WHERE newid > '" + id + "'";

		// счётчик для ProgressDialog
		int count = 0;

		try {
			Class.forName("com.mysql.jdbc.Driver");

			con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);

			// в аргумент передаём запрос на получение
			ps = con.prepareStatement(queryLimit);
			ps.execute("set character set cp1251");
			ps.execute("set names cp1251");

			ArrayList<String> recensName = new ArrayList<String>();
			ArrayList<String> recensDate = new ArrayList<String>();
			ArrayList<String> recensImage = new ArrayList<String>();
			ArrayList<String> recensLike = new ArrayList<String>();
			ArrayList<String> recensComment = new ArrayList<String>();
			ArrayList<String> recensView = new ArrayList<String>();
			ArrayList<String> recensID = new ArrayList<String>();
			ArrayList<String> recensDesc = new ArrayList<String>();

			// An exception anywhere before the mapping loop leaves newsList empty, because rows go
			// into it only after the whole result has been read.
			rs = ps.executeQuery();
			while (rs.next()) {
				recensName.add(rs.getString(1));
				recensImage.add(rs.getString(2));
				recensDate.add(rs.getString(3));
				recensLike.add(Integer.toString(rs.getInt(4)));
				recensComment.add(Integer.toString(rs.getInt(5)));
				recensID.add(Integer.toString(rs.getInt(6)));
				recensDesc.add(rs.getString(7));
				recensView.add(rs.getString(8));

				// Увеличиваем ProgressDialog для новостей на 1 пункт и
				// увеличиваем счётчик
				progressDialog.setProgress(count);
				count++;
			}

			// The loop reverses the order in which the server returned rows. Without ORDER BY,
			// that order is whatever the server chooses.
			for (int i = recensName.size() - 1; i >= 0; i--) {
				HashMap<String, String> recensValueHash = new HashMap<String, String>();
				recensValueHash.put("title", recensName.get(i));
				recensValueHash.put("text", recensDesc.get(i));
				recensValueHash.put("image", recensImage.get(i));
				recensValueHash.put("date", recensDate.get(i));
				recensValueHash.put("like", recensLike.get(i));
				recensValueHash.put("comment", recensComment.get(i));
				recensValueHash.put("view", recensView.get(i));
				recensValueHash.put("id", recensID.get(i));

				// добавляем заполнение в лист
				newsList.add(recensValueHash);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return newsList;
	}

	// Получаем количество записей каталога
	public static int catalogCount() {
		// This works like recensCount but runs against the catalog table, with the same timeouts
		// and the same 0 on any failure.
		int count = 0;
		try {

			Class.forName("com.mysql.jdbc.Driver");

			Properties connectionProps = new Properties();
			connectionProps.setProperty("user", userDatabase);
			connectionProps.setProperty("password", passwordDatabase);
			connectionProps.setProperty("autoReconnect", "true");
			// Таймаут соединения 5 секунд
			connectionProps.setProperty("connectTimeout", "5000");
			// Таймаут ожидания ответа - 1 секунда
			connectionProps.setProperty("socketTimeout", "1000");
			// Количество попыток установления соединения - 1
			connectionProps.setProperty("maxReconnects", "1");

			con = DriverManager.getConnection(urlDatabase, connectionProps);

			// в аргумент передаём запрос на получение
			ps = con.prepareStatement("SELECT COUNT(*) FROM gamenews_catalog");
			ps.execute("set character set cp1251");
			ps.execute("set names cp1251");
			rs = ps.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
		} catch (Exception sqlEx) {
			sqlEx.printStackTrace();
		} finally {
			try {
                if (ps != null)
                    ps.close();
			} catch (SQLException se) { /* ignore */
			}
			try {
                if (rs != null)
                    rs.close();
			} catch (SQLException se) { /* ignore */
			}
			try {
                if (con != null)
                    con.close();
			} catch (SQLException se) { /* ignore */
			}
		}
		return count;
	}

	// Получаем количество записей каталога с newId больше заданного
	public static int catalogCount(int id) {
		// Only rows with newId strictly greater than id are counted, and the result falls back to
		// 0 on error.
		int count = 0;
		try {

			Class.forName("com.mysql.jdbc.Driver");

			Properties connectionProps = new Properties();
			connectionProps.setProperty("user", userDatabase);
			connectionProps.setProperty("password", passwordDatabase);
			connectionProps.setProperty("autoReconnect", "true");
			// Таймаут соединения 5 секунд
			connectionProps.setProperty("connectTimeout", "5000");
			// Таймаут ожидания ответа - 1 секунда
			connectionProps.setProperty("socketTimeout", "1000");
			// Количество попыток установления соединения - 1
			connectionProps.setProperty("maxReconnects", "1");

			con = DriverManager.getConnection(urlDatabase, connectionProps);

			// в аргумент передаём запрос на получение
			ps = con.prepareStatement("SELECT COUNT(*) FROM gamenews_catalog WHERE newId > '"
					+ id + "'");
			ps.execute("set character set cp1251");
			ps.execute("set names cp1251");
			rs = ps.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
		} catch (Exception sqlEx) {
			sqlEx.printStackTrace();
		} finally {
			try {
                if (ps != null)
                    ps.close();
			} catch (SQLException se) { /* ignore */
			}
			try {
                if (rs != null)
                    rs.close();
			} catch (SQLException se) { /* ignore */
			}
			try {
                if (con != null)
                    con.close();
			} catch (SQLException se) { /* ignore */
			}
		}
		return count;
	}

	/**
	 * Метод загрузки каталога
	 *
	 **/
	public static ArrayList<HashMap<String, String>> LoadCatalog() {
		// No dialog is used and the query has no filter, order or limit, so every catalog row is
		// returned in server order and the order is not reversed. An early failure returns an
		// empty list.
		ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
		String query = "SELECT title, image, date, genre, platform, likes, comment, newId, description, minreq, req, autor, isdatel, site, screenshot, view FROM gamenews_catalog";

		try {

			Class.forName("com.mysql.jdbc.Driver");

			con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);

			// в аргумент передаём запрос на получение
			ps = con.prepareStatement(query);
			ps.execute("set character set cp1251");
			ps.execute("set names cp1251");

			ArrayList<String> catalogName = new ArrayList<String>();
			ArrayList<String> catalogDate = new ArrayList<String>();
			ArrayList<String> catalogPlatform = new ArrayList<String>();
			ArrayList<String> catalogGenre = new ArrayList<String>();
			ArrayList<String> catalogImage = new ArrayList<String>();
			ArrayList<String> catalogLike = new ArrayList<String>();
			ArrayList<String> catalogComment = new ArrayList<String>();
			ArrayList<String> catalogView = new ArrayList<String>();
			ArrayList<String> catalogID = new ArrayList<String>();
			ArrayList<String> catalogDesc = new ArrayList<String>();
			ArrayList<String> catalogMinReq = new ArrayList<String>();
			ArrayList<String> catalogReq = new ArrayList<String>();
			ArrayList<String> catalogAutor = new ArrayList<String>();
			ArrayList<String> catalogIsdatel = new ArrayList<String>();
			ArrayList<String> catalogSite = new ArrayList<String>();
			ArrayList<String> catalogScreenShot = new ArrayList<String>();

			rs = ps.executeQuery();
			while (rs.next()) {
				catalogName.add(rs.getString(1));
				catalogImage.add(rs.getString(2));
				catalogDate.add(rs.getString(3));
				catalogGenre.add(rs.getString(4));
				catalogPlatform.add(rs.getString(5));
				// Likes, comments and ids are read as ints and turned into strings, so a NULL
				// column becomes "0".
				catalogLike.add(Integer.toString(rs.getInt(6)));
				catalogComment.add(Integer.toString(rs.getInt(7)));
				catalogID.add(Integer.toString(rs.getInt(8)));
				catalogDesc.add(rs.getString(9));
				catalogMinReq.add(rs.getString(10));
				catalogReq.add(rs.getString(11));
				catalogAutor.add(rs.getString(12));
				catalogIsdatel.add(rs.getString(13));
				catalogSite.add(rs.getString(14));
				catalogScreenShot.add(rs.getString(15));
				catalogView.add(rs.getString(16));
			}

			// The maps carry sixteen keys. Most match their column names, but likes is stored as
			// "like" and newId as "id".
			for (int i = 0; i < catalogName.size(); i++) {
				HashMap<String, String> catalogValueHash = new HashMap<String, String>();
				catalogValueHash.put("title", catalogName.get(i));
				catalogValueHash.put("image", catalogImage.get(i));
				catalogValueHash.put("date", catalogDate.get(i));
				catalogValueHash.put("genre", catalogGenre.get(i));
				catalogValueHash.put("platform", catalogPlatform.get(i));
				catalogValueHash.put("like", catalogLike.get(i));
				catalogValueHash.put("comment", catalogComment.get(i));
				catalogValueHash.put("view", catalogView.get(i));
				catalogValueHash.put("id", catalogID.get(i));
				catalogValueHash.put("description", catalogDesc.get(i));
				catalogValueHash.put("minreq", catalogMinReq.get(i));
				catalogValueHash.put("req", catalogReq.get(i));
				catalogValueHash.put("autor", catalogAutor.get(i));
				catalogValueHash.put("isdatel", catalogIsdatel.get(i));
				catalogValueHash.put("site", catalogSite.get(i));
				catalogValueHash.put("screenshot", catalogScreenShot.get(i));

				MyArrList.add(catalogValueHash);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return MyArrList;
	}

	/**
	 * Метод загрузки каталога
	 *
	 **/
	public static ArrayDeque<HashMap<String, String>> LoadCatalog(
			ProgressDialog progressDialog) {
		// The 50 is only a starting capacity, and the deque grows as rows are added.
		ArrayDeque<HashMap<String, String>> tmpListQueue = new ArrayDeque<HashMap<String, String>>(
				50);

		// счётчик для ProgressDialog

		int count = 0;
		ArrayList<String> catalogName;
		ArrayList<String> catalogDesc;
		ArrayList<String> catalogDate;
		ArrayList<String> catalogGenre;
		ArrayList<String> catalogPlatform;
		ArrayList<String> catalogImage;
		ArrayList<String> catalogLike;
		ArrayList<String> catalogComment;
		ArrayList<String> catalogView;
		ArrayList<String> catalogID;
		ArrayList<String> catalogMinReq;
		ArrayList<String> catalogReq;
		ArrayList<String> catalogAutor;
		ArrayList<String> catalogIsdatel;
		ArrayList<String> catalogSite;
		ArrayList<String> catalogScreenShot;

		String queryLimit = "SELECT title, image, date, genre, platform, likes, comment, newId, description, minreq, req, autor, isdatel, site, screenshot, view FROM gamenews_catalog WHERE newId >= '";
		// As in the batched LoadRecens, the dialog's maximum must be set first, because it fixes
		// the number of passes.
		int catalogCount = progressDialog.getMax();

		// Запрашиваем и добавляем данные пачками
		int limit = 200;
		int startPos = 1;

		Double pagePagenation = Math.ceil((double) catalogCount / limit) + 2;

		for (int j = 1; j <= pagePagenation; j++) {

			// Each page starts after the last id of the one before, so ids with gaps are read
			// once each.
			String query = queryLimit + startPos + "' ORDER BY newid LIMIT " + limit;

			try {

				Class.forName("com.mysql.jdbc.Driver");

				con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);

				// в аргумент передаём запрос на получение
				ps = con.prepareStatement(query);
				ps.execute("set character set cp1251");
				ps.execute("set names cp1251");
				// New lists on each pass keep every index i tied to one row of the current page.
				catalogName = new ArrayList<String>();
				catalogDate = new ArrayList<String>();
				catalogPlatform = new ArrayList<String>();
				catalogGenre = new ArrayList<String>();
				catalogImage = new ArrayList<String>();
				catalogLike = new ArrayList<String>();
				catalogComment = new ArrayList<String>();
				catalogView = new ArrayList<String>();
				catalogID = new ArrayList<String>();
				catalogDesc = new ArrayList<String>();
				catalogMinReq = new ArrayList<String>();
				catalogReq = new ArrayList<String>();
				catalogAutor = new ArrayList<String>();
				catalogIsdatel = new ArrayList<String>();
				catalogSite = new ArrayList<String>();
				catalogScreenShot = new ArrayList<String>();

				rs = ps.executeQuery();
				while (rs.next()) {
					catalogName.add(rs.getString(1));
					catalogImage.add(rs.getString(2));
					catalogDate.add(rs.getString(3));
					catalogGenre.add(rs.getString(4));
					catalogPlatform.add(rs.getString(5));
					catalogLike.add(Integer.toString(rs.getInt(6)));
					catalogComment.add(Integer.toString(rs.getInt(7)));
					catalogID.add(Integer.toString(rs.getInt(8)));
					catalogDesc.add(rs.getString(9));
					catalogMinReq.add(rs.getString(10));
					catalogReq.add(rs.getString(11));
					catalogAutor.add(rs.getString(12));
					catalogIsdatel.add(rs.getString(13));
					catalogSite.add(rs.getString(14));
					catalogScreenShot.add(rs.getString(15));
					catalogView.add(rs.getString(16));
					// Увеличиваем ProgressDialog для новостей на 1 пункт и
					// увеличиваем счётчик
					progressDialog.setProgress(count);
					count++;
				}
				// The next page starts one past the last id read. If a page is empty, startPos
				// stays put and the same query repeats on the remaining passes.
				if (!catalogID.isEmpty())
					startPos = Integer.parseInt(catalogID.get(catalogID.size() - 1)) + 1;

				// Rows arrive in ascending id order and each is added at the front, so the deque's
				// head ends up holding the largest newId across all pages. Ids 1 to 3 on the first
				// page and 4 to 5 on the second give 5, 4, 3, 2, 1.
				for (int i = 0; i < catalogName.size(); i++) {
					HashMap<String, String> catalogValueHash = new HashMap<String, String>();
					catalogValueHash.put("title", catalogName.get(i));
					catalogValueHash.put("image", catalogImage.get(i));
					catalogValueHash.put("date", catalogDate.get(i));
					catalogValueHash.put("genre", catalogGenre.get(i));
					catalogValueHash.put("platform", catalogPlatform.get(i));
					catalogValueHash.put("like", catalogLike.get(i));
					catalogValueHash.put("comment", catalogComment.get(i));
					catalogValueHash.put("view", catalogView.get(i));
					catalogValueHash.put("id", catalogID.get(i));
					catalogValueHash.put("description", catalogDesc.get(i));
					catalogValueHash.put("minreq", catalogMinReq.get(i));
					catalogValueHash.put("req", catalogReq.get(i));
					catalogValueHash.put("autor", catalogAutor.get(i));
					catalogValueHash.put("isdatel", catalogIsdatel.get(i));
					catalogValueHash.put("site", catalogSite.get(i));
					catalogValueHash.put("screenshot", catalogScreenShot.get(i));

					// добавляем заполнение в лист
					tmpListQueue.addFirst(catalogValueHash);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (ps != null)
						ps.close();
				} catch (SQLException se) { /* ignore */
				}
				try {
					if (rs != null)
						rs.close();
				} catch (SQLException se) { /* ignore */
				}
				try {
					if (con != null)
						con.close();
				} catch (SQLException se) { /* ignore */
				}
			}
		}// конец for
		return tmpListQueue;
	}

	/**
	 * Метод загрузки каталога
	 *
	 **/
	public static ArrayDeque<HashMap<String, String>> LoadCatalog(
			ProgressDialog progressDialog, int id) {
		// This is a single unpaged query for rows after id. The front insertion reverses the
		// server's return order, and the dialog's maximum is not consulted.
		ArrayDeque<HashMap<String, String>> tmpListQueue = new ArrayDeque<HashMap<String, String>>(
				50);
		String queryLimit = "SELECT title, image, date, genre, platform, likes, comment, newId, description, minreq, req, autor, isdatel, site, screenshot, view FROM gamenews_catalog WHERE newId > '"
				+ id + "'";

		// счётчик для ProgressDialog
		int count = 0;

		try {

			Class.forName("com.mysql.jdbc.Driver");

			con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);

			// в аргумент передаём запрос на получение
			ps = con.prepareStatement(queryLimit);
			ps.execute("set character set cp1251");
			ps.execute("set names cp1251");
			ArrayList<String> catalogName = new ArrayList<String>();
			ArrayList<String> catalogDate = new ArrayList<String>();
			ArrayList<String> catalogPlatform = new ArrayList<String>();
			ArrayList<String> catalogGenre = new ArrayList<String>();
			ArrayList<String> catalogImage = new ArrayList<String>();
			ArrayList<String> catalogLike = new ArrayList<String>();
			ArrayList<String> catalogComment = new ArrayList<String>();
			ArrayList<String> catalogView = new ArrayList<String>();
			ArrayList<String> catalogID = new ArrayList<String>();
			ArrayList<String> catalogDesc = new ArrayList<String>();
			ArrayList<String> catalogMinReq = new ArrayList<String>();
			ArrayList<String> catalogReq = new ArrayList<String>();
			ArrayList<String> catalogAutor = new ArrayList<String>();
			ArrayList<String> catalogIsdatel = new ArrayList<String>();
			ArrayList<String> catalogSite = new ArrayList<String>();
			ArrayList<String> catalogScreenShot = new ArrayList<String>();

			rs = ps.executeQuery();
			while (rs.next()) {
				catalogName.add(rs.getString(1));
				catalogImage.add(rs.getString(2));
				catalogDate.add(rs.getString(3));
				catalogGenre.add(rs.getString(4));
				catalogPlatform.add(rs.getString(5));
				catalogLike.add(Integer.toString(rs.getInt(6)));
				catalogComment.add(Integer.toString(rs.getInt(7)));
				catalogID.add(Integer.toString(rs.getInt(8)));
				catalogDesc.add(rs.getString(9));
				catalogMinReq.add(rs.getString(10));
				catalogReq.add(rs.getString(11));
				catalogAutor.add(rs.getString(12));
				catalogIsdatel.add(rs.getString(13));
				catalogSite.add(rs.getString(14));
				catalogScreenShot.add(rs.getString(15));
				catalogView.add(rs.getString(16));

				// Увеличиваем ProgressDialog для новостей на 1 пункт и
				// увеличиваем счётчик
				progressDialog.setProgress(count);
				count++;
			}

			for (int i = 0; i < catalogName.size(); i++) {
				HashMap<String, String> catalogValueHash = new HashMap<String, String>();
				catalogValueHash.put("title", catalogName.get(i));
				catalogValueHash.put("image", catalogImage.get(i));
				catalogValueHash.put("date", catalogDate.get(i));
				catalogValueHash.put("genre", catalogGenre.get(i));
				catalogValueHash.put("platform", catalogPlatform.get(i));
				catalogValueHash.put("like", catalogLike.get(i));
				catalogValueHash.put("comment", catalogComment.get(i));
				catalogValueHash.put("view", catalogView.get(i));
				catalogValueHash.put("id", catalogID.get(i));
				catalogValueHash.put("description", catalogDesc.get(i));
				catalogValueHash.put("minreq", catalogMinReq.get(i));
				catalogValueHash.put("req", catalogReq.get(i));
				catalogValueHash.put("autor", catalogAutor.get(i));
				catalogValueHash.put("isdatel", catalogIsdatel.get(i));
				catalogValueHash.put("site", catalogSite.get(i));
				catalogValueHash.put("screenshot", catalogScreenShot.get(i));

				// добавляем заполнение в лист
				tmpListQueue.addFirst(catalogValueHash);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tmpListQueue;
	}

	/**
	 * Метод загрузки новостей всех источников из настроек
	 * @param newsPref - настройки для источников новостей
	 * @param rssPref - настройки для RSS
	 * 
	**/
	public static ArrayList<HashMap<String, String>> LoadNews(SharedPreferences newsPref, SharedPreferences rssPref) {
		// A source is loaded when its preference string is "true" or absent, because getString
		// falls back to "". Any other stored value, such as "false", skips that source. Each
		// enabled source's list is appended before the final sort.
		ArrayList<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();

		// Создание экземпляра класс загрузки новостей
		LoadNews ln = new LoadNews();

		// Проверка источников новостей, для дальнейшей загрузке
		if (newsPref.getString("igromaniaload","").equals("true") || newsPref.getString("igromaniaload","").equals("")) {
			ArrayList<HashMap<String, String>> igromaniaList = ln.newsIgromania("N");
			newsList.addAll(igromaniaList);
		}

		if (newsPref.getString("playgroundload","").equals("true") || newsPref.getString("playgroundload","").equals("")) {
			ArrayList<HashMap<String, String>> playgroundList = ln.newsPlayground("N");
			newsList.addAll(playgroundList);
		}

		if (newsPref.getString("kanobuload","").equals("true") || newsPref.getString("kanobuload","").equals("")) {
			ArrayList<HashMap<String, String>> kanobuList = ln.newsKanobu("N");
			newsList.addAll(kanobuList);
		}

		if (newsPref.getString("gamemagload","").equals("true") || newsPref.getString("gamemagload","").equals("")) {
			ArrayList<HashMap<String, String>> gamemagList = ln.newsGameMag("N");
			newsList.addAll(gamemagList);
		}

		if (newsPref.getString("stopgameload","").equals("true") || newsPref.getString("stopgameload","").equals("")) {
			ArrayList<HashMap<String, String>> stopgameList = ln.newsStopGame("N");
			newsList.addAll(stopgameList);
		}

		if (newsPref.getString("vgload","").equals("true") || newsPref.getString("vgload","").equals("")) {
			ArrayList<HashMap<String, String>> vgList = ln.newsVG("N");
			newsList.addAll(vgList);
		}

		if (newsPref.getString("videopreview","").equals("true") || newsPref.getString("videopreview","").equals("")) {
			ArrayList<HashMap<String, String>> videoPreviewList = ln.videoPreview();
			newsList.addAll(videoPreviewList);
		}

		if (newsPref.getString("videoreview","").equals("true") || newsPref.getString("videoreview","").equals("")) {
			ArrayList<HashMap<String, String>> videoReviewList = ln.videoReview();
			newsList.addAll(videoReviewList);
		}

		if (newsPref.getString("recensload","").equals("true") || newsPref.getString("recensload","").equals("")) {
			ArrayList<HashMap<String, String>> recensList = ln.recens();
			newsList.addAll(recensList);
		}

		// Проверка мест для RSS, которые размещены в SharedPreferences
		Map<String,?> rssListMap = rssPref.getAll();
		// Every entry in rssPref goes to rssLoad whatever its stored value. getAll gives no fixed
		// order, but the sort below sets the final order.
		ArrayList<HashMap<String, String>> rssNewsList = new ArrayList<HashMap<String, String>>();
		// цикл для прохождения по HashMap
		for (Map.Entry<String,?> entry : rssListMap.entrySet()) {
			rssNewsList.addAll(ln.rssLoad(entry));
		}

		// RSS items are appended after all the enabled sources, so among items with equal sorttime
		// values they come last.
		newsList.addAll(rssNewsList);
		// Сортировка данных
		Collections.sort(newsList, new Comparator<HashMap<String, String>>() {

			// The comparator sorts by sorttime in descending order using String comparison, so
			// values must have the same width: "9" sorts above "10". Every map needs a sorttime
			// value, since compareTo on a null throws. Collections.sort is stable, so ties keep
			// their append order.
			@Override
			public int compare(HashMap<String, String> o1,
					HashMap<String, String> o2) {

				// сортировка идёт по дате
				return (o2.get("sorttime")).compareTo(o1.get("sorttime"));
			}

		});

		return newsList;
	}

	// Отображение сообщения в лог
	public static void messageToLog(String bodyMs) {
		// Messages are logged at debug level under the tag "GAMES".
		Log.d("GAMES", bodyMs);
	}

	// Отображение сообщения в лог
	public static void messageToLog(int bodyMs) {
		// The int is converted with String.valueOf and logged under the same tag.
		Log.d("GAMES", String.valueOf(bodyMs));
	}

	/**
	 * Takes two arguments: item[0] goes to Utils.dataBaseSelect to pick the table name, and
	 * item[1] is the newsTitle to match. The work runs in doInBackground, off the main thread, and
	 * uses Helper's static con, ps and rs fields.
	 */
	public static class UpdateNewsViewCount extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Both hooks only defer to AsyncTask and add no behavior.
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... item) {

			String query;

			int countView = 0;

			try {

				// Получение таблицы из Utils
				Utils us = new Utils();
				// The table name is spliced into the SQL text because JDBC parameters can bind
				// only values, not identifiers.
				String table = us.dataBaseSelect(item[0]);

				// устанавливаем в запрос select и выбираем данные из БД
				// устанавливаем в запрос название новости
				query = "SELECT view FROM " + table
						+ " WHERE newsTitle = ?";
				Class.forName("com.mysql.jdbc.Driver");
				con = DriverManager.getConnection(urlDatabase, userDatabase,
						passwordDatabase);
				ps = con.prepareStatement(query);
				ps.execute("set character set cp1251");
				ps.execute("set names cp1251");
				// The title is bound as parameter 1 instead of being concatenated into the query.
				ps.setString(1, item[1]);

				rs = ps.executeQuery();
				// получаем текущее количество просмотров
                while (rs.next()) {
                    // If several rows share the title, the last value read wins. If none match,
                    // countView stays 0.
                    countView = rs.getInt(1);
                }

				// Увеличиваем количество просмотров на 1
				query = "UPDATE " + table
						+ " SET view = '"
						+ (countView + 1)
						+ "' WHERE newsTitle = ?";
				// Every row with that title gets the value read plus one, so a stored 41 becomes
				// 42. With no matching row, the update changes nothing.
				PreparedStatement s = con.prepareStatement(query);
				s.execute("set character set cp1251");
				s.execute("set names cp1251");
				s.setString(1, item[1]);

				// запрос на обновление записи
				s.executeUpdate();

				// Only this update statement is closed here. The fields ps, rs and con are closed
				// in the finally block.
				s.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
	                if (ps != null)
	                    ps.close();
				} catch (SQLException se) { /* ignore */
				}
				try {
	                if (rs != null)
	                    rs.close();
				} catch (SQLException se) { /* ignore */
				}
				try {
	                if (con != null)
	                    con.close();
				} catch (SQLException se) { /* ignore */
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}

	}
	/**
	 * Works like UpdateNewsViewCount but matches on the title column. For the calendar and catalog
	 * tables, it also keeps a per-title counter in a matching data table.
	 */
	public static class UpdateOtherViewCount extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... item) {

			String query;

			int view = 0;

			try {

				// Получение таблицы из Utils
				Utils us = new Utils();
				String table = us.dataBaseSelect(item[0]);

				// устанавливаем в запрос select и выбираем данные из БД
				// устанавливаем в запрос название записи
				query = "SELECT view FROM " + table
						+ " WHERE title = ?";
				Class.forName("com.mysql.jdbc.Driver");
				con = DriverManager.getConnection(urlDatabase, userDatabase,
						passwordDatabase);
				ps = con.prepareStatement(query);
				ps.execute("set character set cp1251");
				ps.execute("set names cp1251");
				ps.setString(1, item[1]);

				rs = ps.executeQuery();
				// получаем текущее количество просмотров
                while (rs.next()) {
                    view = rs.getInt(1);
                }

				// Увеличиваем количество просмотров на 1
				query = "UPDATE " + table
						+ " SET view = '"
						+ (view + 1)
						+ "' WHERE title = ?";
				PreparedStatement s = con.prepareStatement(query);
				s.execute("set character set cp1251");
				s.execute("set names cp1251");
				s.setString(1, item[1]);

				// запрос на обновлении записи
				s.executeUpdate();

				// This branch opens a new connection into con and reads the counter from
				// gamenews_calendar_data for the same title.
				if (table.equals("gamenews_calendar")) {
					view = 0;
					boolean notNull = false;

					con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);
					ps = con.prepareStatement("SELECT view FROM gamenews_calendar_data WHERE title = ?");
					ps.execute("set character set cp1251");
					ps.execute("set names cp1251");
					ps.setString(1, item[1]);

					try {
						rs = ps.executeQuery();
						while (rs.next()) {
							view = rs.getInt(1);
							// notNull records that some row was found, which tells a stored 0
							// apart from a missing row. A row holding 0 is updated to 1, while no
							// row leads to an insert of 1. If the read throws, notNull stays false
							// and the insert path is taken.
							notNull = true;
						}
					} catch (Exception e) {
						// ошибку чтения игнорируем
					}

					// Если записи нет, делаем INSERT со значением 1
					if (view == 0 && !notNull) {

						// This path is only reached with view still 0, so the new row's counter is
						// always written as 1.
						query = "INSERT INTO gamenews_calendar_data (title, view)"
								+ " VALUES (?, '" + (view + 1) + "')";
						s = con.prepareStatement(query);
						s.execute("set character set cp1251");
						s.execute("set names cp1251");
						s.setString(1, item[1]);

						// запрос на добавление записи
						s.executeUpdate();
					} else {
						s = con.prepareStatement("UPDATE gamenews_calendar_data SET "
								+ "view = '" + (view + 1)
								+ "' WHERE title = ?");
						s.execute("set character set cp1251");
						s.execute("set names cp1251");
						s.setString(1, item[1]);

						// sql UPDATE
						s.executeUpdate();
					}
				}

				// This mirrors the calendar branch for gamenews_catalog_data. The table name can
				// equal only one of the two strings, so at most one branch runs per call.
				if (table.equals("gamenews_catalog")) {
					view = 0;
					boolean notNull = false;

					con = DriverManager.getConnection(urlDatabase, userDatabase, passwordDatabase);
					ps = con.prepareStatement("SELECT view FROM gamenews_catalog_data WHERE title = ?");
					ps.execute("set character set cp1251");
					ps.execute("set names cp1251");
					ps.setString(1, item[1]);

					try {
						rs = ps.executeQuery();
						while (rs.next()) {
							view = rs.getInt(1);
							notNull = true;
						}
					} catch (Exception e) {
						// ошибку чтения игнорируем
					}

					// Если записи нет, делаем INSERT со значением 1
					if (view == 0 && !notNull) {

						query = "INSERT INTO gamenews_catalog_data (title, view)"
								+ " VALUES (?, '" + (view + 1) + "')";
						s = con.prepareStatement(query);
						s.execute("set character set cp1251");
						s.execute("set names cp1251");
						s.setString(1, item[1]);

						// запрос на добавление записи
						s.executeUpdate();
					} else {
						s = con.prepareStatement("UPDATE gamenews_catalog_data SET "
								+ "view = '" + (view + 1)
								+ "' WHERE title = ?");
						s.execute("set character set cp1251");
						s.execute("set names cp1251");
						s.setString(1, item[1]);

						// sql UPDATE
						s.executeUpdate();
					}
				}

				// Only the statement object s currently refers to is closed here. What ps, rs and
				// con hold at this point is closed in finally.
				s.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// These closes act on the objects the static fields were last set to, which in
					// the calendar or catalog branch are the ones created by the second
					// connection.
					if (ps != null)
						ps.close();
				} catch (SQLException se) { /* ignore */
				}
				try {
					if (rs != null)
						rs.close();
				} catch (SQLException se) { /* ignore */
				}
				try {
					if (con != null)
						con.close();
				} catch (SQLException se) { /* ignore */
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}

	}

}
