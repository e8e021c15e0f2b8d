// Stand-in for the scale vendor's SDK constants: the enums that the app and the stand-in use.
package cn.icomon.icdevicemanager.model.other;

public class ICConstant {

    public enum ICBleState {
        ICBleStateUnsupported,
        ICBleStatePoweredOff,
        ICBleStatePoweredOn
    }

    public enum ICDeviceConnectState {
        ICDeviceConnectStateConnected,
        ICDeviceConnectStateDisconnected
    }

    public enum ICDeviceType {
        ICDeviceTypeUnKnown,
        ICDeviceTypeWeightScale,
        ICDeviceTypeFatScale,
        ICDeviceTypeBalance,
        ICDeviceTypeRuler,
        ICDeviceTypeSkip
    }

    public enum ICDeviceCommunicationType {
        ICDeviceCommunicationTypeConnect,
        ICDeviceCommunicationTypeBroadcast
    }

    public enum ICMeasureStep {
        ICMeasureStepMeasureWeightData,
        ICMeasureStepMeasureOver
    }

    public enum ICRulerUnit {
        ICRulerUnitCM,
        ICRulerUnitInch
    }

    public enum ICRulerMeasureMode {
        ICRulerMeasureModeLength,
        ICRulerMeasureModeGirth
    }

    /**
     * Parts 1 (shoulder) to 7 (calf).
     */
    public enum ICRulerBodyPartsType {
        ICRulerPartsTypeShoulder,
        ICRulerPartsTypeBicep,
        ICRulerPartsTypeChest,
        ICRulerPartsTypeWaist,
        ICRulerPartsTypeHip,
        ICRulerPartsTypeThigh,
        ICRulerPartsTypeCalf;

        /**
         * The part with that number, or null for a number outside 1..7.
         */
        public static ICRulerBodyPartsType valueOf(int value) {
            return value >= 1 && value <= values().length ? values()[value - 1] : null;
        }
    }

    public enum ICWeightUnit {
        ICWeightUnitKg,
        ICWeightUnitLb,
        ICWeightUnitSt,
        ICWeightUnitJin
    }

    public enum ICKitchenScaleUnit {
        ICKitchenScaleUnitG
    }

    public enum ICSexType {
        ICSexTypeMale,
        ICSexTypeFemal
    }

    public enum ICPeopleType {
        ICPeopleTypeNormal
    }

    /**
     * Body-fat algorithm; WLAnn has the code nn - 1.
     */
    public enum ICBFAType {
        ICBFATypeWLA07(6),
        ICBFATypeWLA12(11),
        ICBFATypeWLA13(12),
        ICBFATypeWLA14(13),
        ICBFATypeRev(101);

        private final int value;

        ICBFAType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The algorithm with that code; an unknown code gives ICBFATypeRev.
         */
        public static ICBFAType valueOf(int value) {
            for (ICBFAType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return ICBFATypeRev;
        }
    }

    /**
     * Success is the only code in this stub, so a setting can never report failure here, unlike
     * the vendor SDK, whose callback codes also cover failed settings.
     */
    public enum ICSettingCallBackCode {
        ICSettingCallBackCodeSuccess
    }

    public enum ICAddDeviceCallBackCode {
        ICAddDeviceCallBackCodeSuccess
    }

    public enum ICRemoveDeviceCallBackCode {
        ICRemoveDeviceCallBackCodeSuccess
    }

    /**
     * This enum has no constants in this stub, so the only status onReceiveUpgradePercent can pass
     * is null, unlike the vendor SDK, whose enum names the upgrade states.
     */
    public enum ICUpgradeStatus {
    }

    /**
     * This enum is empty in this stub, so onReceiveConfigWifiResult can only pass null, unlike the
     * vendor SDK, which reports the Wi-Fi setup outcome through named states.
     */
    public enum ICConfigWifiState {
    }
}
