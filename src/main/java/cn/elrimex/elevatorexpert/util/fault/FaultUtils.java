/*
 * Turns fault log files into readable text and picks the most frequent faults from a list of
 * records. A file is read as one hex-encoded record per line, and each line is parsed as an
 * elevator or a driver record depending on the file name. Each record is then formatted into a
 * text block from the record's fields and the matching pattern in the DataPattern singleton's ER
 * or DF map. Those maps must hold the known codes before any conversion is made, since a code
 * missing from them is reported with a toast and skipped. The ranking method works apart from the
 * rest and only groups, sorts and trims the records it is given.
 */
package cn.elrimex.elevatorexpert.util.fault;

import android.text.TextUtils;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.LiftStatusNum;
import cn.elrimex.elevatorexpert.entity.fault.DriverFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.ElevatorFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.FaultRecord;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternDF;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternER;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.DialogUtils;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.ResUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaultUtils {

    /**
     * 将故障文本转成文字
     */
    public static String coverFaultFileToMsg(String filePath) {
        // Each list entry is one record as a hex string, turned into bytes before the record
        // constructor parses it.
        List<String> recordHexList = FileUtils.readFileToList(filePath);
        String fileName = FileUtils.getFileName(filePath);
        // Only file names starting with "E_" are parsed as elevator records. Any other name is
        // parsed as a driver record.
        int faultType = fileName.startsWith("E_") ? 0 : 1;
        // The result is the formatted blocks joined with nothing between them, since each block
        // opens with its own separator line.
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < recordHexList.size(); i++) {
            String recordMsg = "";
            if (faultType == 0) {
                //电梯故障记录
                ElevatorFaultRecord record = new ElevatorFaultRecord(DataUtil.convertHEXString2bytes(recordHexList.get(i)));
                // The index is the 1-based line number in the file. Lines that produce no text
                // still use up a number, so the output can have gaps.
                recordMsg = FaultUtils.getElevatorFaultTxtMsg(i + 1, record);
            } else {
                //驱动故障记录
                DriverFaultRecord record = new DriverFaultRecord(DataUtil.convertHEXString2bytes(recordHexList.get(i)));
                recordMsg = FaultUtils.getDriverFaultTxtMsg(i + 1, record);
            }
            if (!TextUtils.isEmpty(recordMsg)) {
                msg.append(recordMsg);
            }
        }
        // An empty file, or one where no code is known, gives "".
        return msg.toString();
    }

    /**
     * 将电梯故障记录对象 转成 txt文本格式
     */
    public static String getElevatorFaultTxtMsg(int index, ElevatorFaultRecord record) {
        StringBuilder msg = new StringBuilder();
        // The key is the ER fault type's string form followed directly by the record's code, so
        // the ER map must use keys built the same way.
        PatternER patternER = (PatternER) DataPattern.getInstance().getErMap().get(DataPattern.FaultType.ER + record.getFaultCode());
        // An unknown code shows a toast and returns "". The caller then drops this record and goes
        // on with the rest.
        if (patternER == null) {
            ToastUtils.show(ResUtils.getString(R.string.fault_code_no_exist, DataPattern.FaultType.ER.getValue() + record.getFaultCode()));
            return "";
        }
        // The block lists the record's fields, then a blank line, the pattern's meaning, the sub
        // code C0 text from DialogUtils, and the solution.
        msg.append("######################################################\n")
                .append("故障序号").append("：").append(index).append("\n")
                .append("故障时间").append("：").append(record.getFaultTime()).append("\n")
                .append("故障编码").append("：").append(record.getFaultCode()).append("\n")
                .append("楼层").append("：").append(record.getFloor()).append("\n")
                .append("方向").append("：").append(LiftStatusNum.getRunDirectionMean(record.getDirection())).append("\n")
                .append("电梯速度").append("：").append(record.getSpeed()).append("\n").append("\n")

                .append("故障含义").append("：\n").append(patternER.getMeanning()).append("\n").append("\n")
                .append("子码CO").append("：\n").append(DialogUtils.getChildC0Value(patternER, record.getFaultCodeChild0())).append("\n").append("\n")

                .append("解决方法").append("：\n").append(patternER.getSolution()).append("\n");
        return msg.toString();
    }

    /**
     * 将驱动故障记录对象 转成 txt文本格式
     */
    public static String getDriverFaultTxtMsg(int index, DriverFaultRecord record) {
        StringBuilder msg = new StringBuilder();
        // The map keys are not used for matching here; records are matched to patterns by alias
        // instead.
        Map<String, PatternDF> dfMap = DataPattern.getInstance().getDfMap();
        String code = record.getFaultCode();
        PatternDF patternDF = null;
        //按别名查找第一个匹配的驱动故障
        Iterator<Map.Entry<String, PatternDF>> it = dfMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PatternDF> entry = it.next();
            // A null code matches an entry whose alias is also null.
            if (TextUtils.equals(code, entry.getValue().getAlias())) {
                patternDF = entry.getValue();
                break;
            }
        }
        // No match behaves like the elevator case: a toast, then "" so the caller skips this
        // record.
        if (patternDF == null) {
            ToastUtils.show(ResUtils.getString(R.string.fault_driver_code_no_exist, record.getFaultCode()));
            return "";
        }
        // Unlike the elevator block, this one shows speeds, bus voltage and current, and a reason
        // section instead of the C0 sub code.
        msg.append("######################################################\n")
                .append("故障序号").append("：").append(index).append("\n")
                .append("故障时间").append("：").append(record.getFaultTime()).append("\n")
                .append("故障编码").append("：").append(record.getFaultCode()).append("\n")
                .append("电梯速度").append("：").append(record.getGivenSpeed()).append("\n")
                .append("反馈速度").append("：").append(record.getGeedBackSpeed()).append("\n")
                .append("母线电压").append("：").append(record.getBusVoltage()).append("\n")
                .append("输出电流").append("：").append(record.getElectricCurrent()).append("\n").append("\n")

                .append("故障含义").append("：\n").append(patternDF.getMeanning()).append("\n").append("\n")
                .append("故障原因").append("：\n").append(patternDF.getReason()).append("\n").append("\n")
                .append("解决方法").append("：\n").append(patternDF.getSolution()).append("\n");
        return msg.toString();
    }

    /**
     * 选出最高权限故障: the faults that occurred most often, one record each (the latest), most
     * frequent first; equal counts keep the more recent fault first.
     *
     * @param max at most this many records
     */
    public static List<FaultRecord> getTopFaultRecords(List<FaultRecord> records, int max) {
        // Records are grouped by getIndex, and the insertion-ordered map keeps the order in which
        // each fault first appears.
        Map<String, List<FaultRecord>> byFault = new LinkedHashMap<>();
        for (FaultRecord record : records) {
            List<FaultRecord> list = byFault.get(record.getIndex());
            if (list == null) {
                list = new ArrayList<>();
                byFault.put(record.getIndex(), list);
            }
            list.add(record);
        }
        // No group is ever empty, because a list is created only when a record is about to be
        // added to it.
        List<List<FaultRecord>> groups = new ArrayList<>(byFault.values());
        for (List<FaultRecord> group : groups) {
            // Each group is sorted newest first, so element 0 is that fault's latest record, which
            // is used both for the tie-break and for the output.
            group.sort((a, b) -> Long.compare(b.getFaultTimeLong(), a.getFaultTimeLong()));
        }
        // More records come first; equal sizes put the newer latest record first. For example,
        // sizes A=3, B=3 and C=5, with B newer than A, give C, B, A. Since List.sort is stable,
        // full ties keep first-seen order.
        groups.sort((a, b) -> a.size() != b.size() ? b.size() - a.size()
                : Long.compare(b.get(0).getFaultTimeLong(), a.get(0).getFaultTimeLong()));
        List<FaultRecord> top = new ArrayList<>();
        // An empty input or a max of zero or less gives an empty list, and fewer groups than max
        // returns all of them.
        for (int i = 0; i < groups.size() && i < max; i++) {
            top.add(groups.get(i).get(0));
        }
        return top;
    }

}
