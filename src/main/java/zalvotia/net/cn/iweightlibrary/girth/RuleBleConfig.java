/*
 * Builds and parses the 14-byte frames exchanged with the girth device. initCmd writes the start
 * flag, the device type, a command code with optional length and value, a checksum at index 12
 * over indices 2–11, and the end flag at index 13. handlerBLEData checks the start flag and
 * checksum, then dispatches on the reply code at index 2 to the battery, set-state or test-result
 * parser. Each parser returns a map keyed by the string constants below.
 */
package zalvotia.net.cn.iweightlibrary.girth;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RuleBleConfig {
    private static final String TAG = "RuleBleConfig";

    private static final byte START_FLAG = (byte) 0xAC;//开始标识
    private static final byte DEVICE_TYPE = 0x00;
    private static final byte END_FLAG = (byte) 0xFF;//结束标识
    private static final int SUM_START = 2;//校验和开始位置
    private static final int SUM_END = 11;//校验和结束位置

    public static final byte GET_BATTERY_LEVEL = 0x01;// 获取电量
    public static final byte SET_TEST_POSITION = 0x03;// 测试部位设置
    public static final byte SET_POSITION_STATE = 0x04;// 测试部位设置状态
    public static final byte SET_UNIT = 0x05;// 设置单位
    public static final byte SET_UNIT_STATE = 0x06;// 单位设置状态
    public static final byte TEST_RESULT = 0x07;// 测试数据

    public static final byte BATTERY_LEVEL = 0x02;//电量

    public static final byte POSITION_UNSELECTED = 0x00;//未选择测试部位
    public static final byte POSITION_SHOULDER = 0x01;//肩宽
    public static final byte POSITION_ARM = 0x02;//臂围
    public static final byte POSITION_CHEST = 0x03;//胸围
    public static final byte POSITION_WAIST = 0x04;//腰围
    public static final byte POSITION_HIP = 0x05;//臀围
    public static final byte POSITION_HAM = 0x06;//腿围
    public static final byte POSITION_SHANK = 0x07;//小腿围

    public static final byte UNIT_CM = 0x01;//厘米
    public static final byte UNIT_INCH = 0x02;//英寸

    public static final String BATTERY = "BATTERY";
    public static final String POSITION_STATE = "POSITION_STATE";
    public static final String UNIT_STATE = "UNIT_STATE";
    public static final String RULE_INFO = "RULE_INFO";

    public static final String STATE_SUCCESS = "STATE_SUCCESS";
    public static final String STATE_FAILED = "STATE_FAILED";

    /**
     * 初始化命令
     * @param Type 0x01：获取电量 0x03：测试部位设置 0x05:设置单位
     * @param TestPosition 部位  0x01：肩宽 0x02：臂围 0x03：胸围 0x04：腰围 0x05：臀围 0x06：腿围 0x07：小腿围
     * @param Unit 单位 0x01：cm 0x02：inch
     * @return 返回指令
     */
    public static byte[] initCmd(byte Type, byte TestPosition, byte Unit){
        // Unused bytes stay 0, so a battery request is AC 00 01, then zeros, then checksum 01 and
        // FF.
        byte[] command = new byte[14];
        command[0] = START_FLAG;
        command[1] = DEVICE_TYPE;
        // Any other Type leaves index 2 at 0, giving a frame whose code and checksum are both 0.
        switch (Type){
            case GET_BATTERY_LEVEL:
                command[2] = 0x01;
                break;
            case SET_UNIT:
                command[2] = 0x05;
                command[3] = 0x01;
                command[4] = Unit;
                break;
            case SET_TEST_POSITION:
                command[2] = 0x03;
                command[3] = 0x01;
                command[4] = TestPosition;
                break;
        }
        // This must follow the write of index 0, because getByteSum returns -1 without the start
        // flag. For SET_UNIT with UNIT_INCH the sum is 5+1+2=8, so index 12 is 0x08.
        command[12] = getByteSum(command, SUM_START, SUM_END);
        command[13] = END_FLAG;
        return command;
    }

    private static byte getByteSum(byte[] datas, int starIndex, int endIndex) {
        // -1 is 0xFF, returned whenever index 0 is not the start flag.
        byte temp = -1;
        if (datas[0] != START_FLAG) {
            return temp;
        }
        int sum = 0;
        for (int index = starIndex; index <= endIndex; index++) {
            // Bytes add as signed values, which differ from unsigned ones by multiples of 256, so
            // the masked low byte is the same as an unsigned sum modulo 256.
            sum += datas[index];
        }
        return (byte) (sum & 0xFF);
    }

    private static boolean checkData(byte[] datas) {
        // The sum reads index 11 and the comparison reads index 12, so an array shorter than 13
        // bytes throws ArrayIndexOutOfBoundsException.
        byte sun = getByteSum(datas, SUM_START, SUM_END);
        if (datas[0] != START_FLAG) {
            return false;
        }
        if (sun == datas[12]) {
            return true;
        }
        return false;
    }

    /**
     * 若校验成功解析数据
     * @param datas 回复数据
     * @return 解析结果
     */
    public static Map<String, Object> handlerBLEData(byte[] datas) {
        // null means the start flag or checksum failed. An empty map means the frame was valid but
        // the code, the length byte or the state value was not recognised.
        if (checkData(datas)) {
            Map<String, Object> map = new HashMap<>();
            // Reply codes (0x02, 0x04, 0x06, 0x07) differ from the request codes that initCmd
            // writes (0x01, 0x03, 0x05).
            switch (datas[2]) {
                case BATTERY_LEVEL:
                    return getBatteryLevel(datas);
                case SET_POSITION_STATE:
                    return getSetState(datas, POSITION_STATE);
                case SET_UNIT_STATE:
                    return getSetState(datas, UNIT_STATE);
                case TEST_RESULT:
                    return getTestResult(datas);
            }
            return map;
        }
        return null;
    }

    private static Map<String, Object> getBatteryLevel(byte[] datas) {
        Map<String, Object> map = new HashMap<>();
        // Index 3 acts as the payload length. The level is index 4 read unsigned, so byte -56
        // gives 200.
        if (datas[3] == 0x01) {
            map.put(BATTERY, ParseData.binaryToDecimal(datas[4]));
        }
        return map;
    }

    private static Map<String, Object> getSetState(byte[] datas, String TYPE) {
        Map<String, Object> map = new HashMap<>();
        if (datas[3] == 0x01) {
            // State 0x01 maps to STATE_SUCCESS and 0x02 to STATE_FAILED. Any other value leaves
            // the map empty.
            switch (datas[4]) {
                case 0x01:
                    map.put(TYPE, STATE_SUCCESS);
                    break;
                case 0x02:
                    map.put(TYPE, STATE_FAILED);
                    break;
            }
        }
        return map;
    }

    private static Map<String, Object> getTestResult(byte[] datas) {
        Log.e(TAG, "getTestResult");
        Map<String, Object> map = new HashMap<>();
        // A four-byte result payload holds the position at index 4, the value in tenths big-endian
        // at 5–6, and the unit at index 7. For example, bytes 25 and -73 give 658.3.
        if (datas[3] == 0x04) {

            RuleInfo ruleInfo = new RuleInfo();
            ruleInfo.setData(ParseData.getData(5, 6, datas));
            ruleInfo.setPosition(datas[4]);//测试的部位
            ruleInfo.setUnit(datas[7]);//测试的单位
            map.put(RULE_INFO, ruleInfo);
        }
        return map;
    }
}
