/*
 * Keeps activated OTP tokens in a local SQLite database of three linked tables (service info,
 * token info and account info) plus a key/value config table. Callers share one instance from
 * getInstance. Most methods call checkDatabase first, which opens the writable handle into the
 * shared `database` field. Activation goes from updateDataByActivatedCode through
 * isMobileTokenExist to either updateToken or saveNewToken. saveNewToken writes the service row
 * once per service id, an optional account row and the token row with its list position.
 * getAllMobileTokens joins tokens to accounts by token_index to build MobileToken objects, while
 * the config methods blank or overwrite mt_config rows by conf_key.
 */
package com.quarevia.mobiletoken.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quarevia.mobiletoken.AppConfig;
import com.quarevia.mobiletoken.bean.CommonActivatedCode;
import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.mobiletoken.bean.TOTPToken;
import com.quarevia.mobiletoken.bean.wrapper.CommonActivatedCodeWrapper;
import com.quarevia.utils.Hex;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when a stored
	 * file has a lower version.
	 */
	private static final int DATABASE_VERSION = 5;
	
	/**
	 * 支持更高的安全规范的数据库版本
	 */
	private static final int DB_VERSION_SUPPORT_MS3 = 5;

	/**
	 * Holds the application context rather than the caller's context, so the singleton does not
	 * keep an Activity alive.
	 */
	protected Context mContext;

	/* 表名称 */
	private static final String TABLE_SERVICE_INFO = "t_service_info";
	/**
	 * token表，必须和账号信息表一起使用 请参照代码 getAllMobileTokens()
	 */
	private static final String TABLE_TOKEN_INFO = "t_token_info";
	private static final String TABLE_ACCOUNT_INFO = "t_account_info";

	/* token表 的所有列 */
	public static final String COL_ID = "_id";
	public static final String COL_SERIAL = "serial";
	public static final String COL_VERSION = "version";
	public static final String COL_TIME_STEP = "time_step";
	public static final String COL_SEED = "seed";
	public static final String COL_PASSWORD_LENGTH = "password_length";
	public static final String COL_EXPIRE_TIME = "expire_time";
	public static final String COL_LABEL = "label";
	public static final String COL_CRYPTO = "crypto";
	public static final String COL_SERVICE_ID = "service_id";
	public static final String COL_CREATE_TIME = "create_time";
	public static final String COL_TOKEN_INDEX = "token_index";
	public static final String COL_ACCOUNT_ID = "account_id";
	public static final String COL_ACTIVATION_APP_VERSION = "activation_app_version";

	/* 账号信息表 的所有列 */
	public static final String COL_ACCOUNT_NAME = "name";
	public static final String COL_ACCOUNT_ISSUER = "issuer";

	/* 服务信息表 表的所有列 */
	public static final String COL_COMPANY_NAME = "company_name";
	public static final String COL_COMPANY_LOGO = "company_logo";
	public static final String COL_TENANT_ID = "tenant_id";
	public static final String COL_ACTIVATION_METHOD = "activation_method";
	public static final String COL_SERVICE_ADDRESS = "service_address";
	public static final String COL_SERVICE_PORT = "service_port";

	/**
	 * Shared instance created by getInstance; setDatabase opens its handle through this field, not
	 * through `this`.
	 */
	private static SQLiteHelper mInstance = null;

	public SQLiteHelper(Context context) {
		super(context, "mobile_token.db", null, DATABASE_VERSION);
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so concurrent first calls create only one helper; any later context argument is
	 * ignored once the instance exists.
	 */
	public static synchronized SQLiteHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SQLiteHelper(context);
		}
		return mInstance;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Cached writable handle, filled by onCreate or lazily by checkDatabase; null until one of
	 * them runs.
	 */
	private SQLiteDatabase database;

	/**
	 * getWritableDatabase may itself trigger onCreate or onUpgrade on first open.
	 */
	public void setDatabase() {
		database = mInstance.getWritableDatabase();
	}

	/**
	 * Runs only when the database file has no tables yet. It creates the four tables and caches
	 * the handle it was given.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		LogHelper.i("### 创建数据库 ###");
		createTables(sqLiteDatabase);
		database = sqLiteDatabase;
	}

	/**
	 * The service, token and account tables are dropped and recreated, so calling this on a filled
	 * database erases them; the config table is kept if present.
	 */
	private void createTables(SQLiteDatabase sqLiteDatabase) {

		createServiceInfoTable(sqLiteDatabase);
		createTokenInfoTable(sqLiteDatabase);
		createAccountInfoTable(sqLiteDatabase);
		createConfigTable(sqLiteDatabase);
	}

	private void createServiceInfoTable(SQLiteDatabase sqLiteDatabase) {
		String str = " DROP TABLE IF EXISTS t_service_info";
		sqLiteDatabase.execSQL(str);
		str = "CREATE TABLE t_service_info ( " +
		/* id */COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + //
				/* serviceId */COL_SERVICE_ID + " TEXT , " + //
				/* 公司名称 */COL_COMPANY_NAME + " TEXT , " + //
				/* 公司logo */COL_COMPANY_LOGO + " BLOB , " + //
				/* 租户ID */COL_TENANT_ID + " TEXT , " + //
				/* 激活方式 */COL_ACTIVATION_METHOD + " INTEGER , " + //
				/* 激活服务的地址 */COL_SERVICE_ADDRESS + " TEXT , " + //
				/* 激活服务的端口号 */COL_SERVICE_PORT + " INTEGER , " + COL_VERSION + " TEXT " +
				" ); ";
		sqLiteDatabase.execSQL(str);
	}

	private void createTokenInfoTable(SQLiteDatabase sqLiteDatabase) {
		String str = " DROP TABLE IF EXISTS t_token_info";
		sqLiteDatabase.execSQL(str);
		str = "CREATE TABLE t_token_info ( " +
		/* id */COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + //
				/* 对应服务信息表中的 service id 关联 */COL_SERVICE_ID + " TEXT , " + //
				/* token序列号，每1个服务下的序列号唯一 */COL_SERIAL + " TEXT , " + //
				/* OTP生成的时间间隔 */COL_TIME_STEP + " INTEGER , " + //
				/* 密码的长度 */COL_PASSWORD_LENGTH + " INTEGER , " + //
				/* 签名种子 */COL_SEED + " TEXT , " + //
				/* mobile token 的过期时间 */COL_EXPIRE_TIME + " INTEGER , " + //
				/* mobile token 的创建时间 */COL_CREATE_TIME + " INTEGER , " + //
				/* 手机令牌的别名 */COL_LABEL + " TEXT , " + COL_CRYPTO + " INTEGER , " + //
				/* token在 listView 中的显示顺序 */COL_TOKEN_INDEX + " INTEGER , " + //
				/* 账号表 和 token表 的关联字段 */COL_ACCOUNT_ID + " TEXT, " + //
				/* 激活时的App版本 */COL_ACTIVATION_APP_VERSION + " TEXT " +
				" ); ";
		sqLiteDatabase.execSQL(str);
	}

	private void createAccountInfoTable(SQLiteDatabase sqLiteDatabase) {
		String str = " DROP TABLE IF EXISTS t_account_info";
		sqLiteDatabase.execSQL(str);
		str = " CREATE TABLE t_account_info ( " +
		/* id */COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + //
				/* 对应服务信息表中的 service id 关联 */COL_SERVICE_ID + " TEXT , " + //
				/* 账号名称 */COL_ACCOUNT_NAME + " TEXT , " + //
				/* 用户所属组织 */COL_ACCOUNT_ISSUER + " TEXT" +
				" ); ";
		sqLiteDatabase.execSQL(str);
	}

	/**
	 * Uses CREATE TABLE IF NOT EXISTS with no DROP, so existing config rows survive. Each row is a
	 * key with a text value and an optional blob.
	 */
	private void createConfigTable(SQLiteDatabase sqLiteDatabase) {
		String str = " CREATE TABLE IF NOT EXISTS " + AppConfig.OLD_TABLE_NAME + " ( " +
				"conf_key TEXT , conf_value TEXT , conf_blob_value BLOB" +
				" ); ";
		sqLiteDatabase.execSQL(str);
	}

	/**
	 * Steps from oldVersion up by one per recursive call until it reaches newVersion, logging on
	 * each step. No table is altered, so data written under older versions stays as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		if (oldVersion == newVersion) {
			return;
		}
		LogHelper.i("### 数据库升级了 ###");
		/* 逐个版本递归升级 */
		onUpgrade(sqLiteDatabase, oldVersion + 1, newVersion);
	}

	/**
	 * 查询所有的 Mobile Token
	 */
	@Deprecated
	public Cursor queryAllRowsInTokenInfo() {
		checkDatabase();
		// Returns rows in storage order with no join. The caller owns the Cursor and must close
		// it.
		String sql = "SELECT* FROM " + TABLE_TOKEN_INFO + " ; ";
		return database.rawQuery(sql, null);
	}

	/**
	 * 根据创建时间，正序 查询所有的 Mobile Token
	 */
	public Cursor queryAllRowsInTokenInfoOrderByCreateTime() {
		checkDatabase();
		// Includes rows whose serial is empty. getMobileTokenCount relies on this to count every
		// token row.
		String sql = "SELECT * FROM " + TABLE_TOKEN_INFO + " ORDER BY create_time ASC; ";
		return database.rawQuery(sql, null);
	}

	/**
	 * 根据 token Index 正序 查询所有的 Mobile Token
	 */
	public Cursor queryAllRowsInTokenInfoOrderByIndex() {
		// LEFT OUTER JOIN keeps tokens with no account (account_id stored as ""), and for those
		// name and issuer come back null. Rows with an empty serial are excluded here, unlike the
		// create-time query.
		checkDatabase();
		/* 取token信息和 account信息 */
		String sql = "SELECT " //
				+ "a." + COL_SERVICE_ID //
				+ " AS service_id , " + "a." + COL_SERIAL + " AS serial , " //
				+ "a." + COL_TIME_STEP + " AS time_step , " //
				+ "a." + COL_PASSWORD_LENGTH + " AS password_length , " //
				+ "a." + COL_SEED + " AS seed , " //
				+ "a." + COL_CRYPTO + " AS crypto , " //
				+ "a." + COL_EXPIRE_TIME + " AS expire_time , " //
				+ "a." + COL_CREATE_TIME + " AS create_time , " //
				+ "a." + COL_LABEL + " AS label , " //
				+ "a." + COL_TOKEN_INDEX + " AS token_index , " //
				+ "a." + COL_ACCOUNT_ID + " AS account_id , " //
				+ "a." + COL_ACTIVATION_APP_VERSION + " AS activation_app_version , " //
				+ "b." + COL_ACCOUNT_NAME + " AS name , " //
				+ "b." + COL_ACCOUNT_ISSUER + " AS issuer" //
				+ " FROM " + TABLE_TOKEN_INFO + " AS a " + " LEFT OUTER JOIN " //
				+ TABLE_ACCOUNT_INFO + " AS b " //
				+ " ON a." + COL_ACCOUNT_ID + " = b." + COL_ID //
				+ " WHERE a." + COL_SERIAL + " !='' " //
				+ " ORDER BY a." + COL_TOKEN_INDEX + " ASC; ";

		LogHelper.w("sql: " + sql);

		// The caller must close the returned Cursor.
		return database.rawQuery(sql, null);
	}

	/**
	 * Writes the blob into the config row whose key is companyName. If that row does not exist,
	 * nothing is changed and no error is raised.
	 */
	public void updateLogoImageData(byte[] logoData) {
		checkDatabase();
		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("conf_blob_value", logoData);
			database.update("mt_config", cv, "conf_key=?",
					new String[] { "companyName" });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Returns conf_value of the first matching row, or null when no row has this key. A null here
	 * is how callers tell an absent key from one holding "".
	 */
	public String queryRowByConfigKey(String configKey) {
		checkDatabase();

		String rowValue = null;
		String sql = "Select conf_value from mt_config where conf_key =?";

		Cursor c = database.rawQuery(sql, new String[] { configKey });
		c.moveToFirst();
		if (c.moveToFirst()) {
			rowValue = c.getString(c.getColumnIndex("conf_value"));
		}
		c.close();
		return rowValue;
	}

	/**
	 * Inserts the expireTime row first, outside the transaction, if it is missing. Then, for each
	 * key in keySet that the JSON object contains, it overwrites that row's value and clears its
	 * blob. Keys with no existing row are not inserted, because update simply matches zero rows.
	 */
	@Deprecated
	public void updateDataByJson(JSONObject object, String[] keySet) throws JSONException {
		checkDatabase();

		ContentValues cv = new ContentValues();
		if (queryRowByConfigKey("expireTime") == null) {
			cv.put("conf_key", "expireTime");
			cv.put("conf_value", "");
			cv.put("conf_blob_value", (byte[]) null);
			database.insert("mt_config", null, cv);
		}
		// Any exception inside the loop is logged and swallowed; endTransaction then rolls back
		// every key update of this call.
		database.beginTransaction();
		try {
			for (String key : keySet) {
				cv.clear();
				if (object.has(key)) {
					cv.put("conf_value", object.getString(key));
					cv.put("conf_blob_value", (byte[]) null);
					database.update("mt_config", cv, "conf_key=?",
							new String[] { key });
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Rows are kept and only blanked: conf_value becomes "" and the blob null. The two key sets
	 * use separate transactions, so a failure in the first does not stop or undo the second.
	 */
	public void clearAll() {
		checkDatabase();
		ContentValues cv = new ContentValues();
		database.beginTransaction();
		try {
			for (String key : AppConfig.MOBILE_TOKEN_KEY_SET) {
				cv.clear();
				cv.put("conf_value", "");
				cv.put("conf_blob_value", (byte[]) null);
				database.update("mt_config", cv, "conf_key=?", new String[] { key });
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

		/* 历史的激活码 */
		database.beginTransaction();
		// Same blanking as above, applied to the activation-code keys.
		try {
			for (String key : AppConfig.ACTIVATION_CONFIGS_KEY_SET) {
				cv.clear();
				cv.put("conf_value", "");
				cv.put("conf_blob_value", (byte[]) null);
				database.update("mt_config", cv, "conf_key=?", new String[] { key });
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Lazy open: the first call after construction opens the writable database; later calls reuse
	 * the cached handle.
	 */
	private void checkDatabase() {
		if (database == null)
			setDatabase();
	}

	/**
	 * Clears only the blob of the companyName config row, leaving its text value.
	 */
	public void clearLogoImageData() {
		checkDatabase();
		ContentValues cv = new ContentValues();
		database.beginTransaction();
		try {
			cv.put("conf_blob_value", (byte[]) null);
			database.update("mt_config", cv, "conf_key=?",
					new String[] { "companyName" });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * key and tableName go straight into the SQL text and only id is bound as an argument. No
	 * checkDatabase call is made here, so `database` must already be open. The caller closes the
	 * Cursor.
	 */
	public Cursor queryByKeyWithTable(String key, String id, String tableName) {
		String sql = "SELECT * FROM " + tableName + " WHERE " + key + " =? ";
		return database.rawQuery(sql, new String[] { id });
	}

	/**
	 * Returns null when there is no service row, when the blob is null or empty, or when
	 * BitmapFactory cannot decode the bytes.
	 */
	public Bitmap getCompanyLogoBitmap(String serviceId) {
		checkDatabase();
		Bitmap companyLogo = null;
		Cursor c = queryByKeyWithTable(COL_SERVICE_ID, serviceId, TABLE_SERVICE_INFO);
		byte[] value = null;
		// If several rows share the service id, the loop keeps the blob of the last one.
		while (c.moveToNext()) {
			value = c.getBlob(c.getColumnIndex(COL_COMPANY_LOGO));
		}
		c.close();
		if (value != null && value.length > 0) {
			companyLogo = BitmapFactory.decodeByteArray(value, 0, value.length);
		}

		return companyLogo;
	}

	/**
	 * 保存激活的 token，已存在则更新，否则新建
	 * 
	 * @param activatedCode
	 */
	public void updateDataByActivatedCode(CommonActivatedCode activatedCode) {
		// The lookup key is service id plus serial. An existing pair is overwritten in place;
		// otherwise the token is added at the top of the list.
		String serviceId = activatedCode.getServiceId();
		String tokenSerial = activatedCode.getToken().getSerial();
		/* 判断这个手机token是否存在 */
		boolean isTokenExist = getInstance(mContext).isMobileTokenExist(serviceId, tokenSerial);
		if (isTokenExist) {
			LogHelper.w("更新token");
			updateToken(activatedCode);
		} else {
			LogHelper.w("新建token");
			saveNewToken(activatedCode, true);
		}
	}

	/**
	 * 保存新激活的 token
	 * 
	 * @param toBeTopToken
	 *            是否作为列表的第一个显示
	 */
	private void saveNewToken(CommonActivatedCode activatedCode, boolean toBeTopToken) {
		// All inserts and index shifts below share one transaction, so a failed token insert also
		// undoes the service and account rows.
		checkDatabase();
		database.beginTransactionWithListener(new SQLiteTransactionListener() {
			@Override
			public void onBegin() {
				LogHelper.d("SQLiteTransactionListener onBegin");
			}

			@Override
			public void onCommit() {
				LogHelper.d("SQLiteTransactionListener onCommit");
			}

			@Override
			public void onRollback() {
				LogHelper.d("SQLiteTransactionListener onRollback");
			}
		});

		try {
			CommonActivatedCodeWrapper codeWrapper = new CommonActivatedCodeWrapper(activatedCode);
			/*
			 * 如果 serviceId 这个主键不为空 的话
			 */
			if (!TextUtils.isEmpty(activatedCode.getServiceId())) {
				// The service row is written only the first time a service id is seen. Later
				// tokens for the same service reuse it and do not refresh its company data.
				Cursor c = queryByKeyWithTable(COL_SERVICE_ID, activatedCode.getServiceId(), TABLE_SERVICE_INFO);
				if (c.getCount() == 0) {
					/* 插入公司的公用信息 */
					ContentValues cvForServiceInfoTable = new ContentValues();
					cvForServiceInfoTable.put(COL_SERVICE_ID, activatedCode.getServiceId());
					cvForServiceInfoTable.put(COL_COMPANY_NAME, activatedCode.getCompanyName());
					cvForServiceInfoTable.put(COL_TENANT_ID, activatedCode.getTenantId());
					cvForServiceInfoTable.put(COL_ACTIVATION_METHOD, activatedCode.getActivationMethod());
					cvForServiceInfoTable.put(COL_SERVICE_ADDRESS, activatedCode.getServiceAddress());
					cvForServiceInfoTable.put(COL_SERVICE_PORT, activatedCode.getServicePort());
					cvForServiceInfoTable.put(COL_VERSION, activatedCode.getVersion());

					database.insertOrThrow(TABLE_SERVICE_INFO, null, cvForServiceInfoTable);
				}

				c.close();
			}
			/* 插入账号信息 */
			long insertedAccountId = -1;
			// A new account row is inserted for each token, even when name and issuer match an
			// existing one. Its generated _id becomes the token's account_id.
			if (codeWrapper.isAccountNameValid()) {
				ContentValues cvForAccountInfoTable = new ContentValues();
				cvForAccountInfoTable.put(COL_ACCOUNT_NAME, activatedCode.getAccountName());
				cvForAccountInfoTable.put(COL_ACCOUNT_ISSUER, activatedCode.getAccountIssuer());
				/* 插入后返回的id，取作 token 表的外键 */
				insertedAccountId = database.insertOrThrow(TABLE_ACCOUNT_INFO, null, cvForAccountInfoTable);
				// insertOrThrow normally throws on failure instead of returning -1, so this log
				// rarely runs; the token is then stored with account_id "".
				if (-1 == insertedAccountId) {
					LogHelper.e("fail insert account info :" + activatedCode);
				}
			}

			/* 插入新的token信息 */
			ContentValues cvForTokenInfoTable = new ContentValues();
			TOTPToken token = activatedCode.getToken();
			// account_id is a TEXT column, so the numeric row id is stored as text. The join with
			// b._id still matches it through SQLite type affinity.
			if (-1 != insertedAccountId) {
				cvForTokenInfoTable.put(COL_ACCOUNT_ID, insertedAccountId);
			} else {
				cvForTokenInfoTable.put(COL_ACCOUNT_ID, "");
			}
			cvForTokenInfoTable.put(COL_SERVICE_ID, activatedCode.getServiceId());
			cvForTokenInfoTable.put(COL_SERIAL, token.getSerial());
			// The seed bytes are stored as a hex string.
			cvForTokenInfoTable.put(COL_SEED, Hex.encodeHexString(token.getSeed()));
			cvForTokenInfoTable.put(COL_EXPIRE_TIME, token.getExpireTime());
			cvForTokenInfoTable.put(COL_PASSWORD_LENGTH, token.getPasswordLength());
			cvForTokenInfoTable.put(COL_TIME_STEP, token.getTimeStep());
			cvForTokenInfoTable.put(COL_CRYPTO, token.getCrypto());
			// Wall-clock milliseconds, used by queryAllRowsInTokenInfoOrderByCreateTime for its
			// ordering.
			cvForTokenInfoTable.put(COL_CREATE_TIME, Calendar.getInstance().getTimeInMillis());

			/* 设置 Mobile Token 的展示顺序 */
			int currentMobileTokensCount = getMobileTokenCount();

			// Example for the top case: existing indexes 1, 2, 3 become 2, 3, 4 and the new token
			// takes 1. For the bottom case, with 3 rows the new token gets index 4.
			if (toBeTopToken) {
				/* 作为 listView 的第一个显示，其余 token 顺次后移 */
				cvForTokenInfoTable.put(COL_TOKEN_INDEX, 1);
				// getMobileTokenCount counts rows with an empty serial too, but getAllMobileTokens
				// skips those rows, so they are not shifted.
				if (currentMobileTokensCount > 0) {
					List<MobileToken> tokens = getAllMobileTokens();
					for (MobileToken listedToken : tokens) {
						// updateMobileTokenIndex catches its own exceptions and returns false, so
						// a failed shift does not roll back this transaction; the returned flag is
						// ignored.
						updateMobileTokenIndex(listedToken.getServiceId(), listedToken.getSerial(), listedToken.getTokenIndex() + 1);
					}
				}
			} else {
				/* 作为 listView 的末尾显示 */
				if (currentMobileTokensCount > 0) {
					// 1 + count, where count includes rows with an empty serial. Deleted tokens
					// leave gaps, so this index can land beside an existing one.
					cvForTokenInfoTable.put(COL_TOKEN_INDEX, 1 + currentMobileTokensCount);
				} else {
					cvForTokenInfoTable.put(COL_TOKEN_INDEX, 1);
				}
			}
			/* label 属性暂时置空 */
			cvForTokenInfoTable.put(COL_LABEL, "");

			/*
			 * 保存激活 token 时的 App 版本
			 */
			try {
				// If the package lookup fails, the version column is left unset (NULL) and the
				// token is still saved.
				String appVersion = UpdateHelper.getAppVersion(mContext);
				cvForTokenInfoTable.put(COL_ACTIVATION_APP_VERSION, appVersion);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			database.insertOrThrow(TABLE_TOKEN_INFO, null, cvForTokenInfoTable);

			// On any exception endTransaction rolls back the service row, account row, index
			// shifts and token row together, and the exception reaches the caller.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after logging, so callers of updateDataByActivatedCode see the failure.
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 更新已激活的 token
	 * 
	 * @param activatedCode
	 */
	private void updateToken(CommonActivatedCode activatedCode) {
		// Only key and OTP fields are overwritten. Label, token_index, create_time, account_id and
		// the service row keep their stored values.
		checkDatabase();
		database.beginTransaction();
		try {

			ContentValues cv = new ContentValues();
			cv.put(COL_SERVICE_ID, activatedCode.getServiceId());
			cv.put(COL_SERIAL, activatedCode.getToken().getSerial());
			cv.put(COL_SEED, Hex.encodeHexString(activatedCode.getToken().getSeed()));
			cv.put(COL_EXPIRE_TIME, activatedCode.getToken().getExpireTime());
			cv.put(COL_PASSWORD_LENGTH, activatedCode.getToken().getPasswordLength());
			cv.put(COL_TIME_STEP, activatedCode.getToken().getTimeStep());
			cv.put(COL_CRYPTO, activatedCode.getToken().getCrypto());

			// Matches on the same service id and serial that isMobileTokenExist checked, so it
			// updates that row (or duplicates, if several share the pair).
			database.update(TABLE_TOKEN_INFO, cv, COL_SERVICE_ID + "=? and " + COL_SERIAL + "=? ",
					new String[] { activatedCode.getServiceId(), activatedCode.getToken().getSerial() });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * JSON variant of activation. It updates an existing service id and serial pair, or inserts
	 * service and token rows without an account and always appends the token to the end of the
	 * list.
	 */
	@Deprecated
	public void updateDataByFullJson(JSONObject object) {

		/*
		 * 根据 serviceId 和 serial 和 库中匹配，得到相应的token表项，
		 * 存在则更新 seed 等信息，否则新建
		 */

		if (object == null) {
			return;
		}
		boolean isTokenExist = false;
		String tokenSerial = "";
		String serviceId = object.optString("serviceId");
		JSONObject tmpToken = object.optJSONObject("token");
		// Without a token object, isTokenExist stays false and the insert branch is taken if
		// serviceId is present.
		if (tmpToken != null) {
			tokenSerial = tmpToken.optString("serial");
			/* 判断这个手机token是否存在 */
			isTokenExist = getInstance(mContext).isMobileTokenExist(serviceId, tokenSerial);
		}
		if (isTokenExist) {

			/* 激活过，则更新字段为获取到的新值 */
			if (object.has("token")) {
				try {
					JSONObject tokenJson = object.getJSONObject("token");

					// Runs inside the try, after getJSONObject; exceptions during the update are
					// logged and the transaction rolls back.
					database.beginTransaction();
					ContentValues cv = new ContentValues();
					cv.put(COL_SERVICE_ID, object.optString("serviceId"));
					cv.put(COL_SERIAL, tokenJson.optString("serial"));
					cv.put(COL_SEED, tokenJson.optString("seed"));

					// Missing fields fall back to 0, stored in place of an absent value.
					long expiredTime = tokenJson.optLong("expireTime", 0l);
					cv.put(COL_EXPIRE_TIME, expiredTime);
					int passwordLength = tokenJson.optInt("passwordLength", 0);
					cv.put(COL_PASSWORD_LENGTH, passwordLength);
					// optInt without a fallback also returns 0 when timeStep is absent or not
					// numeric.
					int timeStep = tokenJson.optInt("timeStep");
					cv.put(COL_TIME_STEP, timeStep);

					database.update(TABLE_TOKEN_INFO, cv, COL_SERVICE_ID + "=? and " + COL_SERIAL + "=? ",
							new String[] { serviceId, tokenSerial });
					database.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
				}
			}
		} else if (object.has("serviceId")) {
			/* 没激活过，则获取API返回的新值 */

			Cursor c = queryByKeyWithTable(COL_SERVICE_ID, object.optString("serviceId"),
					TABLE_SERVICE_INFO);
			/* 如果存在之前激活的 serviceId 数据，不重复保存，否则保存 */
			if (c.getCount() == 0) {
				/* 插入公司的公用信息 */
				ContentValues cvForServiceInfoTable = new ContentValues();
				cvForServiceInfoTable.put(COL_SERVICE_ID, object.optString("serviceId"));
				cvForServiceInfoTable.put(COL_COMPANY_NAME, object.optString("companyName"));
				cvForServiceInfoTable.put(COL_TENANT_ID, object.optString("tenantId"));
				String activationMethod = object.optString("activationMethod");
				// Empty values leave the column NULL. A non-numeric string makes Integer.valueOf
				// throw NumberFormatException, which is not caught in this method.
				if (!TextUtils.isEmpty(activationMethod))
					cvForServiceInfoTable.put(COL_ACTIVATION_METHOD, Integer.valueOf(activationMethod));
				cvForServiceInfoTable.put(COL_SERVICE_ADDRESS,
						object.optString("serviceAddress"));
				String servicePort = object.optString("servicePort");
				if (!TextUtils.isEmpty(servicePort))
					cvForServiceInfoTable.put(COL_SERVICE_PORT, Integer.valueOf(servicePort));
				cvForServiceInfoTable.put(COL_VERSION, object.optString("version"));

				// insert, unlike insertOrThrow, returns -1 on failure instead of throwing, and
				// that result is not checked. There is no transaction in this branch, so each
				// insert commits separately.
				database.insert(TABLE_SERVICE_INFO, null, cvForServiceInfoTable);
			}

			c.close();

			/* 插入新的token信息 */
			ContentValues cvForTokenInfoTable = new ContentValues();

			// When the JSON has no token, the ContentValues below stays empty and the following
			// insert is still attempted.
			if (object.has("token")) {
				JSONObject token = object.optJSONObject("token");

				cvForTokenInfoTable.put(COL_SERVICE_ID, object.optString("serviceId"));
				cvForTokenInfoTable.put(COL_SERIAL, token.optString("serial"));
				cvForTokenInfoTable.put(COL_SEED, token.optString("seed"));

				long expiredTime = token.optLong("expireTime", 0l);
				cvForTokenInfoTable.put(COL_EXPIRE_TIME, expiredTime);
				int passwordLength = token.optInt("passwordLength", 0);
				cvForTokenInfoTable.put(COL_PASSWORD_LENGTH, passwordLength);
				int timeStep = token.optInt("timeStep");
				cvForTokenInfoTable.put(COL_TIME_STEP, timeStep);
				long createTime = Calendar.getInstance().getTimeInMillis();// 获取当前时间
				cvForTokenInfoTable.put(COL_CREATE_TIME, createTime);

				/* 设置 Mobile Token 的展示顺序 */
				int currentMobileTokensCount = getMobileTokenCount();
				if (currentMobileTokensCount > 0) {
					cvForTokenInfoTable.put(COL_TOKEN_INDEX, 1 + currentMobileTokensCount);
				} else {
					cvForTokenInfoTable.put(COL_TOKEN_INDEX, 1);
				}
				/* label 属性暂时置空 */
				cvForTokenInfoTable.put(COL_LABEL, "");

				/*
				 * 保存激活 token 时的 App 版本
				 */
				try {
					String appVersion = UpdateHelper.getAppVersion(mContext);
					cvForTokenInfoTable.put(COL_ACTIVATION_APP_VERSION, appVersion);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			database.insert(TABLE_TOKEN_INFO, null, cvForTokenInfoTable);

		}
	}

	/**
	 * Counts every token row, including those with an empty serial.
	 */
	private int getMobileTokenCount() {
		Cursor c = queryAllRowsInTokenInfoOrderByCreateTime();
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * 判断 token 在 token表 中是否存在
	 * 
	 * @param serviceId
	 * @param serial
	 */
	public boolean isMobileTokenExist(String serviceId, String serial) {
		// Uses `database` directly without checkDatabase. Returns true for one or more rows
		// matching both service id and serial.
		String sql = "SELECT * FROM " + TABLE_TOKEN_INFO + " WHERE service_id =? AND serial =? ";
		Cursor c = database.rawQuery(sql, new String[] { serviceId, serial });
		boolean exists = (c.getCount() != 0);
		c.close();
		return exists;
	}

	/**
	 * 从 SQLite 数据库获取到 MobileToken 集合
	 */
	public List<MobileToken> getAllMobileTokens() {
		// Builds a list ordered by token_index from the joined query. It returns an empty list
		// when no rows match.
		List<MobileToken> tokenList = new ArrayList<MobileToken>();

		/* 按照 tokenIndex 正序 展示 token 列表 */
		Cursor c = queryAllRowsInTokenInfoOrderByIndex();

		LogHelper.w("getAllMobileTokens count = " + c.getCount());

		while (c.moveToNext()) {
			String tokenSerial = c.getString(c.getColumnIndex(COL_SERIAL));
			LogHelper.d("token Serial: " + tokenSerial);

			// The SQL already filters serial != '', but a NULL serial passes that filter (NULL !=
			// '' is not true, yet isEmpty catches a null String), so it is dropped here.
			if (TextUtils.isEmpty(tokenSerial)) {
				/* 如果是空串，则丢弃这个token */
				continue;
			}

			MobileToken mobileToken = new MobileToken();
			int accountNameIndex = c.getColumnIndex(COL_ACCOUNT_NAME);
			// Column 0 of the join is service_id, so the account columns always have a positive
			// index; when getColumnIndex returns -1 the field is left unset.
			if (accountNameIndex > 0) {
				String accountName = c.getString(accountNameIndex);
				mobileToken.setAccountName(accountName);
			}
			int accountIssuerIndex = c.getColumnIndex(COL_ACCOUNT_ISSUER);
			if (accountIssuerIndex > 0) {
				mobileToken.setAccountIssuer(c.getString(accountIssuerIndex));
			}

			String expireTime = c.getString(c.getColumnIndex(COL_EXPIRE_TIME));
			// A NULL, "" or literal "null" expire time maps to 0. Otherwise the column is read
			// again as a long.
			if ("null".equalsIgnoreCase(expireTime) || expireTime == null || TextUtils.isEmpty(expireTime)) {
				mobileToken.setExpireTime(0);
			} else {
				mobileToken.setExpireTime(c.getLong(c.getColumnIndex(COL_EXPIRE_TIME)));
			}
			mobileToken.setTimeStep(c.getInt(c.getColumnIndex(COL_TIME_STEP)));
			mobileToken.setSeed(c.getString(c.getColumnIndex(COL_SEED)));
			mobileToken.setPasswordLength(c.getInt(c.getColumnIndex(COL_PASSWORD_LENGTH)));
			mobileToken.setSerial(c.getString(c.getColumnIndex(COL_SERIAL)));
			mobileToken.setServiceId(c.getString(c.getColumnIndex(COL_SERVICE_ID)));
			mobileToken.setCreateTime(c.getLong(c.getColumnIndex(COL_CREATE_TIME)));
			mobileToken.setTokenLabel(c.getString(c.getColumnIndex(COL_LABEL)));
			int tokenIndex = c.getInt(c.getColumnIndex(COL_TOKEN_INDEX));
			mobileToken.setTokenIndex(tokenIndex);
			mobileToken.setCrypto(c.getInt(c.getColumnIndex(COL_CRYPTO)));

			tokenList.add(mobileToken);
		}

		c.close();
		return tokenList;
	}

	/**
	 * 保存自定义的 口令名称
	 * 
	 * @param serviceId
	 * @param serialNo
	 * @param tokenLabel
	 */
	public void saveMobileTokenLabel(String serviceId, String serialNo, String tokenLabel) {
		checkDatabase();

		/* 更新本地的此项 alias name */
		String sql = "UPDATE " + TABLE_TOKEN_INFO + " SET " + COL_LABEL + " = ? WHERE " + COL_SERVICE_ID
				+ " = ? AND " + COL_SERIAL + " = ?";

		// Exceptions from execSQL propagate to the caller. No error is raised when no row matches.
		database.execSQL(sql, new Object[] { tokenLabel, serviceId, serialNo });
	}

	public boolean updateMobileTokenIndex(String serviceId, String serialNo, int tokenIndex) {
		checkDatabase();
		boolean result = false;
		try {
			// tokenIndex is an int, so concatenating it into the SQL text cannot inject anything;
			// the service id and serial are bound.
			String sql = "UPDATE " + TABLE_TOKEN_INFO + " SET " + COL_TOKEN_INDEX + "=" + tokenIndex + " WHERE "
					+ COL_SERVICE_ID + " = ? AND " + COL_SERIAL + " = ?";
			database.execSQL(sql, new Object[] { serviceId, serialNo });
			// true means the statement ran, not that a row matched.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 删除指定的 token
	 * 
	 * @param serviceId
	 * @param serialNo
	 */
	public boolean deleteMobileToken(String serviceId, String serialNo) {
		checkDatabase();

		boolean result = false;
		try {
			// Only the token row is removed. Its account and service rows stay, and the other
			// tokens keep their indexes, leaving a gap.
			String sql = "DELETE FROM " + TABLE_TOKEN_INFO + " WHERE " + COL_SERVICE_ID + " = ? AND "
					+ COL_SERIAL + " = ?";
			database.execSQL(sql, new Object[] { serviceId, serialNo });
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 更新logo到数据库
	 * 
	 * @param serviceId
	 * @param logoData
	 */
	public void updateLogoImageData(String serviceId, byte[] logoData) {
		// Overload keyed by service id that writes into the service table rather than the config
		// table. Errors are logged and the transaction rolls back.
		checkDatabase();
		database.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("company_logo", logoData);
			database.update("t_service_info", cv, "service_id=?", new String[] { serviceId });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

}
