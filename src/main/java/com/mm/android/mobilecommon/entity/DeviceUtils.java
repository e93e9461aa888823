/*
 * Static helpers that turn device description strings into typed values and back. parseFlags and
 * formatFlags convert between a comma-separated list of capability names and a bit mask, with one
 * bit for each of ten known names. The catalog and type parsers map strings to enum constants and
 * fall back to UNKNOWN. The uuid helpers join three parts with '$' and later read back the text
 * before the first '$' or after the last.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.UniDeviceInfo.DeviceCatalog;
import com.mm.android.mobilecommon.entity.UniDeviceInfo.DeviceType;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;

public class DeviceUtils {

	public static final String className = DeviceUtils.class.getSimpleName();

	/**
	 * Builds the mask by substring search, so names may appear in any order and with any
	 * separator. Matching is case-sensitive, which stops "configure" from matching inside
	 * "seniorConfigure". Example: "videoMonitor,alarmMsg" gives 0x1 | 0x4 = 0x5. Null input gives
	 * 0.
	 */
	public static int parseFlags(String flags) {
		int flag = 0;
		if (flags != null) {
			if (flags.contains("videoMonitor")) {
				flag = 0x1;
			}

			if (flags.contains("configure")) {
				flag = flag | 0x2;
			}

			if (flags.contains("alarmMsg")) {
				flag = flag | 0x4;
			}

			if (flags.contains("videoRecord")) {
				flag = flag | 0x8;
			}

			if (flags.contains("realtime")) {
				flag = flag | 0x10;
			}

			if (flags.contains("localVideoRecord")) {
				flag = flag | 0x20;
			}

			if (flags.contains("cloudRecordManage")) {
				flag = flag | 0x40;
			}

			if (flags.contains("seniorConfigure")) {
				flag = flag | 0x80;
			}

			if (flags.contains("apAlarmMsg")) {
				flag = flag | 0x100;
			}

			if (flags.contains("apConfigure")) {
				flag = flag | 0x200;
			}
		}

		return flag;
	}

	/**
	 * Inverse of parseFlags. For each known bit that is set, in bit order, it appends ",name".
	 * Example: 0x5 builds ",videoMonitor,alarmMsg". Bits above 0x200 are ignored, so a mask
	 * holding only such bits returns an empty string.
	 */
	public static String formatFlags(int flags) {
		StringBuffer buffer = new StringBuffer("");

		if (flags == 0) {
			return buffer.toString();
		}

		if ((flags & 0x1) != 0) {
			buffer.append(",").append("videoMonitor");
		}

		if ((flags & 0x2) != 0) {
			buffer.append(",").append("configure");
		}

		if ((flags & 0x4) != 0) {
			buffer.append(",").append("alarmMsg");
		}

		if ((flags & 0x8) != 0) {
			buffer.append(",").append("videoRecord");
		}

		if ((flags & 0x10) != 0) {
			buffer.append(",").append("realtime");
		}

		if ((flags & 0x20) != 0) {
			buffer.append(",").append("localVideoRecord");
		}

		if ((flags & 0x40) != 0) {
			buffer.append(",").append("cloudRecordManage");
		}

		if ((flags & 0x80) != 0) {
			buffer.append(",").append("seniorConfigure");
		}

		if ((flags & 0x100) != 0) {
			buffer.append(",").append("apAlarmMsg");
		}

		if ((flags & 0x200) != 0) {
			buffer.append(",").append("apConfigure");
		}

		// Cuts off the leading comma added by the first append; an empty buffer has no comma to
		// cut.
		if (!TextUtils.isEmpty(buffer)) {
			return buffer.substring(1);
		}

		return buffer.toString();
	}

	/**
	 * Most names must match exactly, including case, but "SAM" and "ED" match in any case, and
	 * "SAM" also maps to ARC. Null, empty and unlisted strings give UNKNOWN.
	 */
	public static DeviceCatalog parseDeviceCatalog(String catalog) {
		DeviceCatalog deviceCatalog = DeviceCatalog.UNKNOWN;
		if (!TextUtils.isEmpty(catalog)) {
			if ("ARC".equals(catalog)) {
				deviceCatalog = DeviceCatalog.ARC;
			} else if ("NVR".equals(catalog)) {
				deviceCatalog = DeviceCatalog.NVR;
			} else if ("DVR".equals(catalog)) {
				deviceCatalog = DeviceCatalog.DVR;
			} else if ("HCVR".equals(catalog)) {
				deviceCatalog = DeviceCatalog.HCVR;
			} else if ("IPC".equals(catalog)) {
				deviceCatalog = DeviceCatalog.IPC;
			} else if ("SD".equals(catalog)) {
				deviceCatalog = DeviceCatalog.SD;
			} else if ("IHG".equals(catalog)) {
				deviceCatalog = DeviceCatalog.IHG;
			} else if ("SAM".equalsIgnoreCase(catalog)) {
				deviceCatalog = DeviceCatalog.ARC;
			} else if ("ED".equalsIgnoreCase(catalog)) {
				deviceCatalog = DeviceCatalog.ED;
			}
		}
		return deviceCatalog;
	}

	/**
	 * The first test that matches wins, and most tests are contains, prefix or suffix checks, so
	 * the order of the branches decides the result. Any string containing "IPC" is settled inside
	 * the first block and falls back to plain IPC; for example "IPC-C15-T" gives IPC_TK3 because
	 * "C15-T" is tested first. "G10" is tested as an exact match before contains("G1"), so "G10"
	 * gives BOX and "G1X" gives G1.
	 */
	public static DeviceType parseDeviceType(String deviceType) {
		DeviceType type = DeviceType.UNKNOWN;
		if (deviceType != null && !TextUtils.isEmpty(deviceType)) {
			if (deviceType.contains("IPC")) {
				if (deviceType.contains("C15-T")) {
					type = DeviceType.IPC_TK3;
				} else if (deviceType.contains("TC15")) {
					type = DeviceType.IPC_TC3;
				} else if (deviceType.contains("KW12")) {
					type = DeviceType.IPC_KW12W;
				} else if (deviceType.contains("HFW")) {
					type = DeviceType.IPC_HFW;
				} else if (deviceType.contains("HDW")) {
					type = DeviceType.IPC_HDW;
				} else if (deviceType.contains("TC3")) {
					type = DeviceType.IPC_TC3;
				} else if (deviceType.contains("TK3")) {
					type = DeviceType.IPC_TK3;
				} else {
					type = DeviceType.IPC;
				}
			} else if (deviceType.contains("TC3")) {
				type = DeviceType.IPC_TC3;
			} else if (deviceType.contains("TK3")) {
				type = DeviceType.IPC_TK3;
			} else if (deviceType.endsWith("CK1")) {
				type = DeviceType.IPC_KW12W;
			} else if (deviceType.endsWith("CQ1")) {
				type = DeviceType.IPC_HFW;
			} else if (deviceType.endsWith("CH1")) {
				type = DeviceType.IPC_HDW;
			} else if (deviceType.contains("DVR")) {
				type = DeviceType.DVR;
			} else if (deviceType.contains("NVR")) {
				type = DeviceType.NVR;
			} else if (deviceType.equals("G10")) {
				type = DeviceType.BOX;
			} else if (deviceType.contains("G1")) {
				type = DeviceType.G1;
			} else if (deviceType.equals("CE-A-TK1")) {
				type = DeviceType.IPC_TK1;
			} else if (deviceType.startsWith("CE-C")) {
				type = DeviceType.IPC_TC1;
			} else if (deviceType.endsWith("TP1")) {
				type = DeviceType.IPDOME;
			} else if (deviceType.contains("IHG")) {
				type = DeviceType.BOX;
			} else if (deviceType.equals("PIR")) {
				type = DeviceType.INFRARED_SENSOR;
			} else if (deviceType.equals("IS")) {
				type = DeviceType.JACK;
			} else if (deviceType.equals("MV")) {
				type = DeviceType.MOVE_SENSOR;
			} else if (deviceType.equals("CameraAlarm")) {
				type = DeviceType.CameraAlarm;
			} else if (deviceType.equals("NVR")) {
				type = DeviceType.NVR;
			} else if (deviceType.equals("DVR")) {
				type = DeviceType.DVR;
			} else if (deviceType.contains("HCVR")) {
				type = DeviceType.HCVR;
			} else if ("WP2".equals(deviceType)) {
				type = DeviceType.WP2;
			} else if ("WP3".equals(deviceType)) {
				type = DeviceType.WP3;
			} else if ("WM1".equals(deviceType)) {
				type = DeviceType.WM1;
			} else if ("WD1".equals(deviceType)) {
				type = DeviceType.WD1;
			} else if ("WR1".equals(deviceType)) {
				type = DeviceType.WR1;
			} else if ("WE1".equals(deviceType)) {
				type = DeviceType.WE1;
			} else if (TextUtils.equals("CE-TC5S", deviceType)) {
				type = DeviceType.CE_TC5S;
			} else if (TextUtils.equals("K4S", deviceType) || TextUtils.equals("K1", deviceType) || TextUtils.equals("K6", deviceType)) {
				type = DeviceType.LOCK;
			} else if (TextUtils.equals("WL1", deviceType)) {
				type = DeviceType.WL1;
			} else if (TextUtils.equals("WS1", deviceType)) {
				type = DeviceType.WS1;
			} else if (TextUtils.equals("K5", deviceType)) {
				type = DeviceType.K5;
			} else if (TextUtils.equals("WT1", deviceType)) {
				type = DeviceType.WT1;
			} else if (TextUtils.equals("HY-SAM-1000-E1", deviceType)) {
				type = DeviceType.SAM1000;
			} else if (TextUtils.equals("HY-SA-K923-E1", deviceType)) {
				type = DeviceType.SAK923;
			} else if (TextUtils.equals("DH-HY-GAS-K9A-E1", deviceType)) {
				type = DeviceType.GASK9A;
			} else if (TextUtils.equals("TP7", deviceType)) {
				type = DeviceType.TP7;
			} else if (TextUtils.equals("LC-AD2", deviceType)) {
				type = DeviceType.AD2;
			} else if (TextUtils.equals("K8", deviceType)) {
				type = DeviceType.K8;
			}
		} else {
			type = DeviceType.UNKNOWN;
		}
		return type;
	}

	/**
	 * The device must not be null. The catalog is compared with ARC's name ignoring case, so "arc"
	 * counts as ARC. A null catalog counts as not ARC.
	 */
	public static boolean isNotArcCatalog(DHDevice device) {
		String catalog = device.getCatalog();
		return !DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(catalog);
	}

	/**
	 * Returns the text before the first '$'; for example "A$2$7" gives "A". A null or empty uuid,
	 * or one with no '$', gives an empty string.
	 */
	public static String getSnCode(String uuid) {
		String snCode = "";
		if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
			snCode = uuid.substring(0, uuid.indexOf('$'));
			Logger2.log("TAG", "snCode : " + snCode);
		}
		return snCode;
	}

	/**
	 * Returns the text after the last '$' only if it is one or more digits; for example "A$2$7"
	 * gives "7" and "A$2$B" gives "-1". A uuid with no '$' also gives "-1". The digits are not
	 * range-checked here.
	 */
	public static String getTrailingIndexText(final String uuid) {
		String indexStr = "-1";
		if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
			indexStr = uuid.substring(uuid.lastIndexOf('$') + 1, uuid.length());
			if (TextUtils.isEmpty(indexStr) || !indexStr.matches("\\d+")) {// 如果信息不符合规定则返回非法值
				return "-1";
			}
		}
		return indexStr;
	}

	/**
	 * Uses the same extraction and digit check as getTrailingIndexText, then parses the digits.
	 * Integer.parseInt throws NumberFormatException when the digits exceed the int range, for
	 * example ten nines.
	 */
	public static int getTrailingIndex(String uuid) {
		String indexStr = "";
		int index = -1;
		if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
			indexStr = uuid.substring(uuid.lastIndexOf('$') + 1, uuid.length());
			if (TextUtils.isEmpty(indexStr) || !indexStr.matches("\\d+")) {// 如果信息不符合规定则返回非法值
				return -1;
			}
			index = Integer.parseInt(indexStr);
		}
		return index;
	}

	/**
	 * Produces base$channel$deviceId, so ("A", "7", 2) gives "A$2$7", from which getSnCode reads
	 * "A" and getTrailingIndex reads 7. A null part is appended as the text "null".
	 */
	public static String buildUuid(String baseDeviceId, String deviceId, int channel) {
		String uuid = baseDeviceId + "$" + channel + "$" + deviceId;
		Logger2.log("TAG", "uuid : " + uuid);
		return uuid;
	}

	/**
	 * Same layout as buildUuid: devId$channel$deviceId.
	 */
	public static String buildUuidForDevice(String devId, String deviceId, int channel) {
		String uuid = devId + "$" + channel + "$" + deviceId;
		Logger2.log("TAG", "uuid : " + uuid);
		return uuid;
	}

	/**
     * 从逗号分割的字符串中查找指定的字符串值
     *
     * @param value 逗号分割的字符串
     * @param target 指定的字符串值（非空）
     * @return 是否存在指定字符串值
     */
    public static boolean containsCsvValue(String value, String target) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Items are not trimmed, so "a, b" does not contain "b" because the item is " b". Case is
        // ignored, so "A,b" does contain "a".
        String[] arr = value.split(",");
        for (String item : arr) {
            if (target.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }
}
