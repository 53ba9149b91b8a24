/*
 * Reads device identifiers and memory and storage figures from Android system services and Build
 * fields, and keeps a persistent identifier. That identifier is looked up in a SharedPreferences
 * entry, then in a file on external storage, and is otherwise generated as a random UUID and
 * written back to both. Several methods branch on SDK level, using newer APIs where available and
 * older calculations otherwise.
 */
package com.brimemex.framework.base.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public final class DeviceUtils {

  private static final String CORE_DEVICE = "CORE_DEVICE";
  private static final String CORE_DEVICE_UUID = "CORE_DEVICE_UUID";
  /**
   * getDeviceUUID writes this key; the older CORE_DEVICE_UUID key is only read, by
   * getOldDeviceUUID.
   */
  private static final String CORE_DEVICE_UUID_NEW = "CORE_DEVICE_UUID_NEW";
  private static final String CORE_DEVICE_DIR = "SDK/.DEVICE";
  private static final String CORE_DEVICE_FILE = ".device";

  /**
   * Callers must check for null: it is returned when the id is missing, equals one fixed rejected
   * value, or is shorter than 15 characters.
   */
  public static String getAndroidId(Context context) {
    String androidId =
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    if (androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15) {
      return null;
    }
    return androidId;
  }

  /**
   * No permission check happens here; the annotation only silences the lint warning, so the caller
   * must hold the telephony permission this call needs.
   */
  @SuppressLint("MissingPermission") public static String getDeviceId(
      Context context) {

    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getDeviceId();
  }

  /**
   * create uuid by system tools, default save in context shareSettings
   */
  public static String getDeviceUUID(Context context) {
    // The generated id has its hyphens stripped, giving 32 hex characters (36 minus 4). commit
    // writes synchronously, and once the preference entry exists the file is never read again.
    SharedPreferences sharedPreferences = context.getSharedPreferences(CORE_DEVICE, 0);
    String id = sharedPreferences.getString(CORE_DEVICE_UUID_NEW, null);
    if (id == null) {
      id = readDeviceId(context);
      if (id == null) {
        id = UUID.randomUUID().toString().replace("-", "");
        saveDeviceId(context, id);
      }
      sharedPreferences.edit().putString(CORE_DEVICE_UUID_NEW, id).commit();
    }
    return id;
  }

  /**
   * Still calls getDeviceUUID first, so the current id is created and stored as a side effect even
   * when the legacy id is returned.
   */
  @Deprecated
  public static String getOldDeviceUUID(Context context) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(CORE_DEVICE, 0);
    String oldId = sharedPreferences.getString(CORE_DEVICE_UUID, null);
    String currentId = getDeviceUUID(context);
    if (oldId != null) {
      return oldId;
    }
    return currentId;
  }

  /**
   * Returns the .device file inside SDK/.DEVICE, creating its directory if needed. It returns null
   * when storage is not mounted or, from API 23 on (SDK_INT > 22), when write permission is not
   * granted.
   */
  private static File getDevicesDir(Context context) {
    String state = Environment.getExternalStorageState();
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      if (Build.VERSION.SDK_INT > 22) {
        int i = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (i != PackageManager.PERMISSION_GRANTED) {
          return null; //需要申请内存卡读的写权限
        }
      }
      File path = Environment.getExternalStorageDirectory();
      File dir = new File(path, CORE_DEVICE_DIR);
      if (!dir.exists()) dir.mkdirs();
      return new File(dir, CORE_DEVICE_FILE);
    }

    return null;
  }

  private static String readDeviceId(Context context) {
    File devicesDir = getDevicesDir(context);
    if (devicesDir == null) {
      return null;
    }
    // A file that does not exist also reports length 0, so both an absent file and an empty one
    // yield null.
    if (devicesDir.length() == 0) {
      return null;
    }
    Reader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(devicesDir), "UTF-8"));
      int c;
      StringBuilder answer = new StringBuilder();
      // Reads one decoded char at a time until read returns -1 and returns the content untrimmed.
      while ((c = reader.read()) > -1) {
        answer.append((char) c);
      }
      return answer.toString();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (reader != null) reader.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Reached only after a printed exception; getDeviceUUID then treats the id as missing and
    // generates a new one.
    return null;
  }

  private static void saveDeviceId(Context context, String id) {
    File devicesDir = getDevicesDir(context);
    if (devicesDir == null) return;
    // Opening the stream truncates earlier content. A failed write is only printed, so the id can
    // end up in preferences with no file copy.
    try (FileOutputStream outputStream = new FileOutputStream(devicesDir);
         OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8")) {
      outputStreamWriter.write(id);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static String getDfgaUdid(Context moduleContext) {
    return getDfgaUdid(moduleContext, null, null);
  }

  /**
   * Takes the first non-empty value of bizUdid and mBizUdid, then falls back to the device UUID.
   * For example, (ctx, "", "abc") returns "abc", while (ctx, null, null) returns
   * getDeviceUUID(ctx).
   */
  public static String getDfgaUdid(Context moduleContext, String bizUdid, String mBizUdid) {
    String udid_biz_target = "";
    if (!TextUtils.isEmpty(bizUdid)) {
      udid_biz_target = bizUdid;
    } else if (!TextUtils.isEmpty(mBizUdid)) {
      udid_biz_target = mBizUdid;
    }

    if (TextUtils.isEmpty(udid_biz_target)) {
      udid_biz_target = getDeviceUUID(moduleContext);
    }

    return udid_biz_target;
  }

  public static long getFreeAppDataStorage() {
    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    long bytesAvailable;
    // API 18 and later report bytes directly; older releases multiply the block count by the block
    // size, so 1000 free blocks of 4096 bytes give 4,096,000.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      bytesAvailable = stat.getAvailableBytes();
    } else {
      long availableBlocks = stat.getAvailableBlocks();
      long blockSize = stat.getBlockSize();
      bytesAvailable = blockSize * availableBlocks;
    }
    return bytesAvailable;
  }

  public static String getMacAddress(Context context) {
    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    return wifiInfo.getMacAddress();
  }

  /**
   * @return Get Device Serial Number
   */
  public static String getSerialNumber() {
    return Build.SERIAL;
  }

  public static long getSystemAvailableMemory(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(mi);
    return mi.availMem;
  }

  public static long getSystemTotalMemory(Context context) {
    long mTotal = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
      am.getMemoryInfo(mi);
      mTotal = mi.totalMem;
    } else {
      try {
        BufferedReader reader =
            new BufferedReader(new FileReader("/proc/meminfo"));
        // Only the first line is used. For example, "MemTotal: 2048000 kB" splits into parts[1] =
        // "2048000", and multiplying by 1024L gives 2,097,152,000 bytes as a long.
        String firstLine = reader.readLine();
        String[] parts = firstLine.split("\\s+");
        mTotal = Integer.valueOf(parts[1]).intValue() * 1024L;
        reader.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Returns 0 if the meminfo file cannot be read.
    return mTotal;
  }

  public static long getTotalAppDataStorage() {
    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    long bytesTotal = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      bytesTotal = stat.getTotalBytes();
    } else {
      long totalBlocks = stat.getBlockCount();
      long blockSize = stat.getBlockSize();
      bytesTotal = totalBlocks * blockSize;
    }
    return bytesTotal;
  }

  // pseudo-unique machine id built from Build field lengths and the serial
  public static String getUniquePsuedoID() {
    // Builds "35" plus 13 digits, one for each Build field length modulo 10, for 15 characters; a
    // BRAND of length 6, for example, adds "6". Devices whose field lengths and serial match get
    // the same id.
    String m_szDevIDShort =
        "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length()
            % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length()
            % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length()
            % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length()
            % 10) + (Build.USER.length() % 10);
    String serial = Build.SERIAL;
    // Each int hash code is sign-extended to a long, so the upper 32 bits of each UUID half are
    // all zeros or all ones.
    UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
    return deviceUuid.toString();
  }
}
