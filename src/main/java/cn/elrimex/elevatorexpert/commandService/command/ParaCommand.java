package cn.elrimex.elevatorexpert.commandService.command;

import android.text.TextUtils;

import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parameter codes the screens name.
 * <p>
 * Controller address scheme (shared with the controller stand-in):
 * <ul>
 * <li>A parameter "Gg-nn" lives at a 2-byte address: high byte 0x10 + g for F groups (F0 = 0x10 ...
 * FF = 0x1F, FX = 0x20), 0x30 + g for U groups (U0 = 0x30 ... UX = 0x40); low byte nn. F1-05 is
 * 0x1105, UX-13 is 0x400D. RELATED parameters share the address of the first of their group
 * (F1-28 and F1-29 both at 0x111C). The table (assets pattern/params.json, DataPattern) holds each
 * address, length, and how the value reads.</li>
 * <li>Special values sit at 0x70xx: see ReadParametersCommand and WriteParametersCommand.</li>
 * <li>Fault history: elevator records from 0xF000, drive records from 0x9000; record k (0 newest)
 * part p (0..2, 8 bytes each) at base + 4k + p (DataUtil.getReadFaultCommands).</li>
 * <li>Values are little-endian, of the parameter's length. Reads: READ_PARAMETERS
 * [addr hi, addr lo, len] answers the len value bytes. Writes: WRITE_PARAMETERS
 * [addr hi, addr lo, value...] answers 1 on success (a status for RELEASE_LOCK_ADDR).</li>
 * <li>Operations (OperateCommand) and lift-check tests (LiftCheckCommand) are 2-byte codes in their
 * own command spaces.</li>
 * </ul>
 */
public class ParaCommand {

    public enum ParamType {
        F0_00, F1_00, F1_03, F1_04, F1_10, F1_11, F1_12, F1_13, F1_14, F1_15, F1_16, F1_17, F1_21, F1_22, F1_29,
        F2_08, F2_10, F2_13, F3_00, F3_01, F4_00, F4_01, F4_02, F4_03, F4_04, F4_05, F4_06, F4_07,
        F5_00, F5_01, F5_02, F5_03, F5_04, F5_08, F5_09, F5_10, F6_00, F6_02, F6_03, F6_04, F6_05,
        F7_00, F7_01, F7_02, F7_04, F7_05, F7_06, F7_07, F7_08, F7_11, F7_12, F8_00, F8_02,
        F9_00, F9_01, F9_11, F9_13, FA_04, FA_05, FA_08, FA_11, FC_07, FC_08, FC_13,
        FD_05, FD_06, FD_10, FD_11, FD_28, FX_11, FX_17, FX_18, FX_48, FX_49, FX_63, FX_64, FX_65, FX_66,
        U0_01, U1_00, U2_00, U3_00, U4_00, U4_01, U4_11, U5_00, U5_01, U6_00, U6_02, U6_04, U6_05,
        U8_00, U9_00, UX_13, UX_14;

        /**
         * The parameter code: "F0-00" for F0_00.
         */
        public String getValue() {
            return name().replace('_', '-');
        }
    }

    /**
     * Motor and encoder parameters that scene 3 fills from a host (traction machine) type.
     */
    private static final List<ParamType> HOST_PARAMS = Arrays.asList(ParamType.F5_00, ParamType.F5_01,
            ParamType.F5_02, ParamType.F5_03, ParamType.F5_04, ParamType.F5_08, ParamType.F5_09,
            ParamType.F5_10, ParamType.F8_00, ParamType.F8_02);

    public static ParamType getType(String code) {
        for (ParamType type : ParamType.values()) {
            if (TextUtils.equals(type.getValue(), code)) {
                return type;
            }
        }
        return null;
    }

    public static boolean isParamType(String code, ParamType type) {
        return type != null && TextUtils.equals(code, type.getValue());
    }

    public static boolean isParamType(String code, List<ParamType> types) {
        for (ParamType type : types) {
            if (isParamType(code, type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isParamType(PatternParam param, List<ParamType> types) {
        return param != null && isParamType(param.getCode(), types);
    }

    public static List<PatternParam> getHostPatternParam() {
        List<PatternParam> list = new ArrayList<>();
        for (ParamType type : HOST_PARAMS) {
            PatternParam param = DataPattern.getInstance().getParaMap().get(type.getValue());
            if (param != null) {
                list.add(param);
            }
        }
        return list;
    }
}
