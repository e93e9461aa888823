/*
 * Keeps one ORMLite SQLite helper per signed-in account, with a database file named after the
 * account's user id, and builds or migrates its tables. getInstance creates the helper and builds
 * a new one when the account id changes. When the database is opened, Android calls onCreate for a
 * new file or onUpgrade for a file at an older schema version. onUpgrade runs a fixed chain of
 * version-gated steps that add tables or columns, and the last step starts a background thread
 * that copies legacy device and channel fields into extra tables and re-encrypts device passwords.
 * Every DAO lookup, including those made by that thread, goes through a synchronized cache keyed
 * by class name.
 */
package com.android.business.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.business.db.entity.AlarmMessageList;
import com.android.business.db.entity.DownloadInfo;
import com.android.business.db.entity.WeatherAreaList;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DeviceEncryptionInfo;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;
import com.mm.android.mobilecommon.utils.AesHelper;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

   /**
    * Shared helper for the account whose id is held in its userId field; getInstance replaces it
    * when a different account id is seen.
    */
   private static DatabaseHelper instance;



   /**
    * DAOs already built by getDao, keyed by the entity class's simple name, so each entity's DAO
    * is built once per helper.
    */
   private Map<String,Dao> daoCache = new HashMap<>();
   /**
    * Account id this helper's file was opened for; getInstance compares it with the current
    * account id to decide whether to rebuild.
    */
   private String userId;



   public DatabaseHelper(Context context, String userId, SQLiteDatabase.CursorFactory factory, int version) {

      // The file name is the user id plus ".db", e.g. user id 1024 opens "1024.db", so each
      // account gets its own file and schema history.
      super(context, userId + ".db", factory, version);
      this.userId = userId;

   }

   public static synchronized DatabaseHelper getInstance(Context context) {
      // Using the application context means the long-lived singleton keeps no reference to the
      // caller's own context.
      Context appContext = context.getApplicationContext();

      // The account id is read on every call so that a switch of account is noticed;
      // String.valueOf turns it into the text compared with instance.userId.
      String userId = String.valueOf(ProviderFactory.getAccountProvider().getUserId());
      try {
         if (instance == null) {
           synchronized (DatabaseHelper.class){
              if(instance == null) {
                 // Version 18 is the target of onUpgrade, whose last step runs for any oldVersion
                 // below 18; a schema change needs this number raised here, in the branch below
                 // and in the fallback.
                 instance = new DatabaseHelper(appContext, userId, null, 18);
              }
           }
         } else {
            // A different account id means a different database file, so a fresh helper is built
            // for that user and stored in place of the previous one.
            if(!userId.equals(instance.userId)) {
               instance = new DatabaseHelper(appContext, userId, null, 18);
            }
         }
      } catch (Exception e) {
         // If reading the account or building the helper throws, a helper is still returned; the
         // constructor appends ".db" to the name passed here.
         instance = new DatabaseHelper(appContext, "default_" + ".db", null,  18);
      }

      return instance;
   }

   @Override
   public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
      // Runs only for a new file, so it creates every current table in its final shape at once,
      // and none of the onUpgrade steps apply. AlarmMessageList is not created because the upgrade
      // chain drops it. All fourteen calls share one try, so one failure stops the tables after it
      // from being created.
      try {
         TableUtils.createTable(connectionSource, DeviceEncryptionInfo.class);
         TableUtils.createTable(connectionSource, WeatherAreaList.class);
         TableUtils.createTable(connectionSource, DownloadInfo.class);
         TableUtils.createTable(connectionSource, ChannelLatestMessage.class);
         TableUtils.createTable(connectionSource, ChannelAlarmMessage.class);
         TableUtils.createTable(connectionSource, ApAlarmMessage.class);
         TableUtils.createTable(connectionSource, AlarmPicURL.class);
         TableUtils.createTable(connectionSource, DHDevice.class);
         TableUtils.createTable(connectionSource, DHDeviceLite.class);
         TableUtils.createTable(connectionSource, DHChannel.class);
         TableUtils.createTable(connectionSource, DHAp.class);
         TableUtils.createTable(connectionSource, DHChannelExtra.class);
         TableUtils.createTable(connectionSource, DHDeviceExtra.class);
         TableUtils.createTable(connectionSource, DHDeviceSort.class);
      } catch (SQLException e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
      // Each step tests oldVersion itself, so every step whose bound is above the old version
      // runs, in ascending order. Example: upgrading from 14 runs only the steps gated by < 15, <
      // 16, < 17 and < 18. Each step catches its own database errors, so a failed step does not
      // stop the next. The order matters: createAlarmTables drops the table made by
      // createLegacyAlarmTable, and later ALTERs need tables made by earlier steps.
      rebuildDownloadTable(oldVersion);
      addDownloadRecordType(oldVersion);
      createDeviceTables(connectionSource, oldVersion);
      createLegacyAlarmTable(connectionSource, oldVersion);
      clearDeviceTable(connectionSource, oldVersion);
      addDownloadRegionColumns(oldVersion);
      createAlarmTables(connectionSource, oldVersion);
      addAlarmTimeColumns(oldVersion);
      addRemarkColumns(oldVersion);
      addDownloadChannelIndex(oldVersion);
      createLegacyDeviceTables(oldVersion);
      addAlarmTitleColumns(oldVersion);
      addDeviceLockState(oldVersion);
      addDeviceExtraColumns(oldVersion);
   }

   private void rebuildDownloadTable(int oldVersion) {
      if (oldVersion < 5) {
         try {
            final Dao dao = this.getDao(DownloadInfo.class);
            // The DAO only supplies a connection for executeRaw; the raw SQL names the table
            // itself. An exception in one statement skips the statements after it.
            dao.callBatchTasks(new Callable<Void>() {
               public Void call() throws Exception {
                  String query1 = String.format("CREATE TABLE IF NOT EXISTS download(%s TEXT PRIMARY KEY,%s TEXT,%s TEXT,%s TEXT,%s FLOAT,%s FLOAT,%s TEXT,%s FLOAT,%s integer,%s Float,%s Text,%s Text ,%s Text, %s integer)", "_id", "filename", "deviceSN", "filePath", "finishSize", "percent", "downloadtime", "totalSize", "state", "totaltime", "thumburl", "thumbpath", "password", "errorcode");
                  // Renaming first frees the name download, so the CREATE below builds a new table
                  // instead of being skipped by IF NOT EXISTS.
                  dao.executeRaw("alter table download rename to temp_download");
                  dao.executeRaw(query1);
                  // The INSERT has no column list, so the old table must have exactly twelve
                  // columns in the new table's order. The thirteenth selected value, deviceSN,
                  // fills password, and -1 fills errorcode.
                  dao.executeRaw("insert into download select *,deviceSN, -1 from temp_download");
                  // The copy is dropped last, so the old rows are removed only after the insert
                  // has succeeded.
                  dao.executeRaw("drop table temp_download");
                  return null;
               }
            });
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private void addDownloadRecordType(int oldVersion) {
      if(oldVersion <6) {
         try {
            Dao dao = this.getDao(DownloadInfo.class);
            // ALTER TABLE ADD COLUMN throws if the column already exists; the error is printed and
            // the upgrade carries on.
            dao.executeRaw("alter table download add column recordtype text");
         } catch(SQLException e) {
            e.printStackTrace();
         } catch(Exception e) {
            e.printStackTrace();
         }
      }
   }

   private void createDeviceTables(ConnectionSource connectionSource, int oldVersion) {
      if(oldVersion <7) {
         try {
            // Plain createTable throws if the table exists, and that exception also skips
            // WeatherAreaList.
            TableUtils.createTable(connectionSource, DeviceEncryptionInfo.class);
            TableUtils.createTable(connectionSource, WeatherAreaList.class);
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private void createLegacyAlarmTable(ConnectionSource connectionSource, int oldVersion) {
      if(oldVersion <8) {
         try {
            // Any old version below 8 is also below 11, so createAlarmTables drops this table
            // again later in the same upgrade.
            TableUtils.createTable(connectionSource, AlarmMessageList.class);
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private void clearDeviceTable(ConnectionSource connectionSource, int oldVersion) {
      if(oldVersion <9) {
         try {
            // Removes every row of DeviceEncryptionInfo but keeps the table, so queryDevice
            // returns null for all ids right after this step.
            TableUtils.clearTable(connectionSource, DeviceEncryptionInfo.class);
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private void addDownloadRegionColumns(int oldVersion) {
      if(oldVersion <10) {
         try {
                final Dao dao = this.getDao(DownloadInfo.class);
                dao.callBatchTasks(new Callable<Void>() {
                   public Void call() throws Exception {
                      // Both columns share one batch, so if region already exists, the exception
                      // also skips recordpath.
                      dao.executeRaw("alter table download add column region text");
                      dao.executeRaw("alter table download add column recordpath text");
                      return null;
                   }
                });
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private void createAlarmTables(ConnectionSource connectionSource, int oldVersion) {
      if(oldVersion < 11) {
         try {
            TableUtils.createTable(connectionSource, ChannelLatestMessage.class);
            TableUtils.createTable(connectionSource, ChannelAlarmMessage.class);
            TableUtils.createTable(connectionSource, ApAlarmMessage.class);
            // The flag true tells ORMLite to ignore errors from the drop, such as when the table
            // is already gone.
            TableUtils.dropTable(connectionSource, AlarmMessageList.class, true);
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private void addAlarmTimeColumns(int oldVersion) {
      if(oldVersion <12) {
         try {
            final Dao apAlarmMessageDao = this.getDao(ApAlarmMessage.class);
            final Dao channelGeneralAlarmMessageDao = this.getDao(ChannelAlarmMessage.class);
            final Dao channelGeneralMessageDao = this.getDao(ChannelLatestMessage.class);
            // One batch through the ApAlarmMessage DAO covers all three tables, since executeRaw
            // sends the SQL to the same database whichever DAO issues it; a failure on one
            // statement skips the ones after it.
            apAlarmMessageDao.callBatchTasks(new Callable<Object>() {
               public Object call() throws Exception {
                  apAlarmMessageDao.executeRaw("ALTER TABLE ApAlarmMessage ADD alarmTimeStr TEXT");
                  channelGeneralAlarmMessageDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD alarmTimeStr TEXT");
                  channelGeneralMessageDao.executeRaw("ALTER TABLE ChannelMessage ADD timeStr TEXT");
                  return null;
               }
            });
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private void addRemarkColumns(int oldVersion) {
      if(oldVersion <13) {
         try {
            // Creating AlarmPicURL shares the try with the ALTERs, so if that table already
            // exists, the remark columns are not added either.
            TableUtils.createTable(this.connectionSource, AlarmPicURL.class);
            final Dao layoutDao = this.getDao(ChannelAlarmMessage.class);
            final Dao layoutItemDao = this.getDao(ChannelLatestMessage.class);
            layoutDao.callBatchTasks(new Callable<Object>() {
               public Object call() throws Exception {
                  layoutDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD remark TEXT");
                  layoutItemDao.executeRaw("ALTER TABLE ChannelMessage ADD remark TEXT");
                  return null;
               }
            });
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private void addDownloadChannelIndex(int oldVersion) {
      if(oldVersion <14) {
         try {
            Dao dao = this.getDao(DownloadInfo.class);
            // SQLite fills the new column with NULL for existing download rows.
            dao.executeRaw("alter table download add column channelIndex integer");
         } catch(SQLException e) {
            e.printStackTrace();
         } catch(Exception e) {
            e.printStackTrace();
         }
      }
   }

   private void createLegacyDeviceTables(int oldVersion) {
      if(oldVersion <15) {
         try {
            // Only SQLException is caught here, unlike the other steps, which also catch
            // Exception.
            TableUtils.createTable(this.connectionSource, DHDevice.class);
            TableUtils.createTable(this.connectionSource, DHDeviceLite.class);
            TableUtils.createTable(this.connectionSource, DHChannel.class);
            TableUtils.createTable(this.connectionSource, DHAp.class);
         } catch (SQLException e) {
            e.printStackTrace();
         }

      }
   }

   private void addAlarmTitleColumns(int oldVersion) {
      if(oldVersion <16) {
         try {
            final Dao apAlarmDao = this.getDao(ApAlarmMessage.class);
            final Dao channelAlarmDao = this.getDao(ChannelAlarmMessage.class);
            final Dao channelLatestDao = this.getDao(ChannelLatestMessage.class);
            // A failure on ApAlarmMessage, such as an existing title column, skips the other two
            // tables.
            apAlarmDao.callBatchTasks(new Callable<Void>() {
               public Void call() throws Exception {
                  apAlarmDao.executeRaw("ALTER TABLE ApAlarmMessage ADD title TEXT");
                  channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD title TEXT");
                  channelLatestDao.executeRaw("ALTER TABLE ChannelMessage ADD title TEXT");
                  return null;
               }
            });
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   private void addDeviceLockState(int oldVersion) {
      if(oldVersion < 17) {
         try {
            final Dao dao = this.getDao(DHDevice.class);
            dao.callBatchTasks(new Callable<Object>() {
               @Override
               public Object call() throws Exception {
                  // Existing DHDevice rows hold NULL in the new lockState column.
                  dao.executeRaw("ALTER TABLE DHDevice ADD lockState TEXT");
                  return null;
               }
            });
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private void addDeviceExtraColumns(int oldVersion) {
      if (oldVersion < 18) {
         try {
            // The IfNotExists variants do not throw when a table is already there, so the DHDevice
            // alterations below still run.
            TableUtils.createTableIfNotExists(this.connectionSource, DHChannelExtra.class);
            TableUtils.createTableIfNotExists(this.connectionSource, DHDeviceExtra.class);
            TableUtils.createTableIfNotExists(this.connectionSource, DHDeviceSort.class);

            final Dao dao = this.getDao(DHDevice.class);
            // The eight DHDevice columns share one batch, so a failure on one skips those listed
            // after it. The separate try blocks below keep DHChannel, DHAp and the alarm tables
            // independent of this one.
            dao.callBatchTasks(new Callable<Object>() {
               @Override
               public Object call() throws Exception {
                  dao.executeRaw("ALTER TABLE DHDevice ADD tlsEnable TEXT");
                  dao.executeRaw("ALTER TABLE DHDevice ADD privateMediaPort TEXT");
                  dao.executeRaw("ALTER TABLE DHDevice ADD shareStatus TEXT");
                  dao.executeRaw("ALTER TABLE DHDevice ADD shareFunctions TEXT");
                  dao.executeRaw("ALTER TABLE DHDevice ADD shareToOthers TEXT");
                  dao.executeRaw("ALTER TABLE DHDevice ADD scenemode TEXT");
                  dao.executeRaw("ALTER TABLE DHDevice ADD networkAccessType TEXT");
                  dao.executeRaw("ALTER TABLE DHDevice ADD networkSignal TEXT");
                  return null;
               }
            });
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

         try {
            final Dao dao = this.getDao(DHChannel.class);
            dao.callBatchTasks(new Callable<Object>() {
               @Override
               public Object call() throws Exception {
                  dao.executeRaw("ALTER TABLE DHChannel ADD channelCode TEXT");
                  dao.executeRaw("ALTER TABLE DHChannel ADD canBeUpgrade TEXT");
                  return null;
               }
            });
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

         try {
            final Dao dao = this.getDao(DHAp.class);
            dao.callBatchTasks(new Callable<Object>() {
               @Override
               public Object call() throws Exception {
                  dao.executeRaw("ALTER TABLE DHAp ADD apState TEXT");
                  return null;
               }
            });
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

         try {
            final Dao channelAlarmDao = this.getDao(ChannelAlarmMessage.class);
            final Dao apAlarmDao = this.getDao(ApAlarmMessage.class);
            // Both alarm tables are altered in one batch issued through the GeneralAlarmMessage
            // DAO.
            channelAlarmDao.callBatchTasks(new Callable<Object>() {
               @Override
               public Object call() throws Exception {
                  channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD lRecordStopTime TEXT");
                  apAlarmDao.executeRaw("ALTER TABLE ApAlarmMessage ADD lRecordStopTime TEXT");
                  return null;
               }
            });
         } catch (SQLException e) {
            e.printStackTrace();
         } catch (Exception e) {
            e.printStackTrace();
         }

         // 异步迁移现有数据
         new Thread(new Runnable() {
            @Override
            public void run() {
               // Runs on its own thread, so onUpgrade returns without waiting for the copy; it is
               // started after the ALTERs above and reads the tables they prepared.
               migrateExtraTables();
            }
         }).start();
      }
   }

   /**
    * 迁移现有数据到 extra 表（后台线程执行）
    */
   private void migrateExtraTables() {
      // 1. 将 DHChannel 中的遗留字段迁移到 DHChannelExtra
      try {
         // Each copied row gets the uuid deviceId || '$' || channelId, e.g. device "A1" and
         // channel "3" give "A1$3". Failures here are caught apart from step 2.
         final Dao channelDao = this.getDao(DHChannelExtra.class);
         channelDao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
               channelDao.executeRaw("INSERT INTO DHChannelExtra (uuid,deviceId, channelId, liveToken, livePublicExpire, overturnStatus)" +
                     " SELECT deviceId || '$' || channelId,deviceId, channelId, liveToken, livePublicExpire, overturnStatus FROM DHChannel");
               return null;
            }
         });
      } catch (Exception e) {
         e.printStackTrace();
      }

      // 2. 将 DHDevice 中的遗留字段迁移到 DHDeviceExtra
      //    同时、获取设备的加密密码，将会被加密保存
      try {
         final Dao deviceDao = this.getDao(DHDeviceExtra.class);
         deviceDao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
               deviceDao.executeRaw("INSERT INTO DHDeviceExtra (deviceId, ap_expand_state, pano_url," +
                     " speechState, temperature, dayWeather, nightWeather, region)" +
                     " SELECT deviceId, ap_expand_state, pano_url, speechState, temperature," +
                     " dayWeather, nightWeather, region FROM DHDevice");

               // The rows that are finally kept come from the device cache manager, not from the
               // SQL copy above. If it returns null, the method stops with only the copied rows in
               // DHDeviceExtra.
               List<DHDeviceExtra> deviceExtras = ProviderFactory.getDeviceCacheManager().getDeviceExtras();

               if (deviceExtras != null) {
                  for (DHDeviceExtra deviceExtra: deviceExtras) {
                     // The id held in the cache is kept for CryptoUtils.encryptWithKey. Its
                     // lowercase MD5 hex becomes the stored deviceId and the key used to look up
                     // DeviceEncryptionInfo.
                     String _MD5DeviceId = deviceExtra.getDeviceId();
                     String deviceId = Md5Utils.md5HexLower(_MD5DeviceId);

                     deviceExtra.setDeviceId(deviceId);

                     DeviceEncryptionInfo encryptionInfo = queryDevice(deviceId);
                     if (encryptionInfo != null) {
                        // Both stored encryption values pass through derivePassword with the
                        // hashed id, and each result goes to encryptWithKey with the unhashed id.
                        // Devices with no DeviceEncryptionInfo row keep whatever password fields
                        // the cache gave them.
                        deviceExtra.setCloudEncryptPassword(CryptoUtils.encryptWithKey(derivePassword(deviceId, encryptionInfo.getCloudEncryption()), _MD5DeviceId));
                        deviceExtra.setPreviewEncryptPassword(CryptoUtils.encryptWithKey(derivePassword(deviceId, encryptionInfo.getDeviceEncryption()), _MD5DeviceId));
                     }
                  }
               }

               if (deviceExtras == null) {
                  return null;
               }

               // 先清空 DHDeviceExtra 表，再批量插入
               deviceDao.executeRaw("DELETE FROM DHDeviceExtra");

               // The DELETE above also removes the rows the INSERT copied from DHDevice, so the
               // table ends up holding exactly the cached list.
               DatabaseConnection connection = deviceDao.startThreadConnection();
               // The savepoint groups the createOrUpdate calls on this thread's connection until
               // commit. createOrUpdate updates an existing row with the same id, so duplicate ids
               // in the list leave one row.
               Savepoint savepoint = connection.setSavePoint(null);

               for (DHDeviceExtra deviceExtra: deviceExtras) {
                  deviceDao.createOrUpdate(deviceExtra);
               }

               connection.commit(savepoint);
               // The thread connection is released only after the commit, handing it back to the
               // DAO's connection source.
               deviceDao.endThreadConnection(connection);

               return null;
            }
         });
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Finds the encryption record whose DEVICE_ID column equals the given id and returns the first
    * match. An empty result or a SQLException gives null; migrateExtraTables passes the MD5-hashed
    * id here.
    */
   public DeviceEncryptionInfo queryDevice(String deviceId) {
      try {
         Dao dao = this.getDao(DeviceEncryptionInfo.class);
         QueryBuilder queryBuilder = dao.queryBuilder();
         Where where = queryBuilder.where();
         where.eq("DEVICE_ID", deviceId);
         List deviceEncryptionInfo = queryBuilder.query();
         return deviceEncryptionInfo != null && deviceEncryptionInfo.size() > 0?(DeviceEncryptionInfo)deviceEncryptionInfo.get(0):null;
      } catch (SQLException e) {
         e.printStackTrace();
         return null;
      }
   }

   private String derivePassword(String deviceId, String pwd) {
      // Hands the stored value and the device id to AesHelper.decrypt and returns its result
      // unchanged.
      return AesHelper.decrypt(pwd, deviceId);
   }

   /**
    * Synchronized because the migration thread and other callers can ask for DAOs at the same
    * time; the cache check and the put happen under one lock. Example: the first
    * getDao(DHDevice.class) builds the DAO through ORMLite and stores it under "DHDevice", and
    * later calls return that same object.
    */
   @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {

        Dao dao = null;

        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }

        // A key mapped to null counts as missing, so the DAO is built and stored again.
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }

        return dao;
    }

   @Override
    public void close() {
        // super.close closes the helper's ORMLite connection source; daoCache keeps its entries
        // afterwards.
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }

}
