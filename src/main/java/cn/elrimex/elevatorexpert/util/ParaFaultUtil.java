/*
 * Converts parameter files and fault records into display data. Parameter text lines of the form
 * code,value become TreeMaps. getParaLinkageList groups these under headers from a string resource
 * and renders each value by writing its hex into the shared PatternParam from DataPattern and
 * reading back its display value. The cache variants combine an original map with a map of changed
 * codes to fill in each item's new and old display values, and updateOriParaFileCache edits the
 * changed map after a user edit, writes it to a per-message file and reads it back. Fault records
 * are split by their first byte into elevator and driver lists.
 */
package cn.elrimex.elevatorexpert.util;

import android.text.TextUtils;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.LinkageItem;
import cn.elrimex.elevatorexpert.entity.fault.DriverFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.ElevatorFaultRecord;
import cn.elrimex.elevatorexpert.entity.fault.FaultRecord;
import cn.elrimex.elevatorexpert.entity.pattern.DataPattern;
import cn.elrimex.elevatorexpert.entity.pattern.model.PatternParam;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;
import cn.elrimex.elevatorexpert.logs.UILog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 参数、故障相关util
 */

public class ParaFaultUtil {
    private static final String TAG = "ParaFaultUtil";

    // 参数文件相关

    public static final String BPB_SPLITTER = "###";

    public static TreeMap<String, String> getParaMapSort(List<String> oriList){
        return getParaMap(oriList, true);
    }

    public static TreeMap<String, String> getParaMap(List<String> oriList){
        return getParaMap(oriList, false);
    }

    /**
     * List<String>转Map，requireSort为true时按键自然排序，否则按pattern的id排序
     */
    private static TreeMap<String, String> getParaMap(List<String> oriList, boolean requireSort){
        // A null comparator gives natural key order. With mComparator, keys that compare equal
        // count as the same key, so a later put replaces the earlier value. Codes unknown to
        // DataPattern sort after known codes, in natural order.
        TreeMap<String, String> map = new TreeMap<>(requireSort ? null : new mComparator());
        for(String para : oriList){
            // Keeps only lines that split into exactly two parts: "P0101,0A0B" maps P0101 to 0A0B,
            // while "a,b,c" and "a," are skipped because split gives 3 and 1 parts.
            if(!TextUtils.isEmpty(para) && para.contains(",") && para.split(",").length == 2){
                map.put(para.split(",")[0], para.split(",")[1]);
            }
        }
        return map;
    }

    /**
     * Orders codes by their PatternParam id. For example, ids 5 and 12 give -7. Unknown codes
     * sort after known codes, and ties are broken by natural key order.
     */
    static class mComparator implements Comparator<String> {

        @Override
        public int compare(String first, String second) {
            // Reads the pattern map on every comparison; a missing code and a non-PatternParam
            // value both count as unknown.
            Map<?, ?> pattern_paraMap = DataPattern.getInstance().getParaMap();
            boolean firstKnown = pattern_paraMap.get(first) instanceof PatternParam;
            boolean secondKnown = pattern_paraMap.get(second) instanceof PatternParam;
            if(!firstKnown || !secondKnown){
                //参数不存在时排在后面，按键自然排序
                if(firstKnown != secondKnown){
                    return firstKnown ? -1 : 1;
                }
                return first.compareTo(second);
            }
            int diff = ((PatternParam) pattern_paraMap.get(first)).getId() - ((PatternParam) pattern_paraMap.get(second)).getId();
            return diff != 0 ? diff : first.compareTo(second);
        }
    }

    /**
     * Map转List<LinkageItem>分组的形式
     * @param bpbMap
     */
    public static List<LinkageItem> getParaLinkageList(Map<String, String> bpbMap) {
        List<LinkageItem> linkageList = new ArrayList<>();
        //组名通过资源文件取得
        String[] orderedGroupNames = ResUtils.getResources().getStringArray(R.array.export_parameter_group_names);
        List<String> temp = new ArrayList<>();
        for(String groupName : orderedGroupNames){
            String[] values = groupName.split(",");
            for(String code : bpbMap.keySet()){
                if(code.contains(values[1])){
                    temp.add(groupName);
                    break;
                }
            }
        }
        for(String groupName : temp){
            String[] values = groupName.split(",");
            // Each kept group gets a header item followed by its codes in the map's iteration
            // order; a code containing several group substrings is listed under each of them, and
            // a header can stand alone when none of its codes has a pattern.
            linkageList.add(new LinkageItem(true, values[1]));
            for(Map.Entry<String, String> vo : bpbMap.entrySet()){
                String code = vo.getKey();
                if(code.contains(values[1])){
                    PatternParam patternParam = (PatternParam) DataPattern.getInstance().getParaMap().get(code);
                    if(patternParam == null){
                        continue;
                    }
                    //16进制字符串设置进模板参数内部，供展示调用
                    patternParam.setRawValue(DataUtil.convertHEXString2bytes(vo.getValue()));
                    linkageList.add(new LinkageItem(new LinkageItem.ItemInfo(code, values[1], patternParam.getName(), patternParam.getShowValue(), patternParam.getUnit(), patternParam)));
                }
            }
        }
        return linkageList;
    }

    /**
     * 读bpb文件之后用
     * 刷新当前bpb的参数 checkedItem中值，新，旧
     * @param originMap
     * @param changeItemMap
     */
    public static List<LinkageItem> getParaLinkageListWithCache(Map<String, String> originMap, Map<String, String> changeItemMap) {
        List<LinkageItem> linkageList = getParaLinkageList(originMap);
        for(LinkageItem linkageItem : linkageList){
            // Header items carry no info and are skipped.
            if(linkageItem.info == null){
                continue;
            }
            LinkageItem.ItemInfo itemInfo = (LinkageItem.ItemInfo) linkageItem.info;
            PatternParam patternParam = itemInfo.getPattern();
            if(changeItemMap.containsKey(patternParam.getCode())){
                //刷新checkedItem中值，新，旧
                patternParam.setRawValue(DataUtil.convertHEXString2bytes(changeItemMap.get(patternParam.getCode())));
                itemInfo.setValue3(itemInfo.getValue());
                itemInfo.setValue(patternParam.getShowValue());
            }
        }
        return linkageList;
    }

    /**
     * 读缓存的数据之后 或读取缓存bpb的参数（当前没有读bpb时使用）
     * 刷新当前bpb的参数 checkedItem中值，新，旧
     * @param originMap
     * @param changeItemMap
     */
    public static List<LinkageItem> getParaLinkageListOnlyCache(Map<String, String> originMap, Map<String, String> changeItemMap) {
        //使用修改过的数据源生成链表，新的
        List<LinkageItem> linkageList = getParaLinkageList(changeItemMap);
        // Only changed codes appear in this list, and value already holds their changed display
        // string; codes also found in originMap get the original display string in value3, which
        // leaves the shared pattern holding the original raw value.
        for(LinkageItem linkageItem : linkageList){
            if(linkageItem.info == null){
                continue;
            }
            LinkageItem.ItemInfo itemInfo = (LinkageItem.ItemInfo) linkageItem.info;
            PatternParam patternParam = itemInfo.getPattern();
            if(originMap.containsKey(patternParam.getCode())){
                patternParam.setRawValue(DataUtil.convertHEXString2bytes(originMap.get(patternParam.getCode())));
                itemInfo.setValue3(patternParam.getShowValue());
            }
        }
        return linkageList;
    }

    // 故障记录相关

    /**
     * 获取故障List  主板故障、驱动器故障
     */
    public static List<List<FaultRecord>> getFaultListEWithD(List<String> recordList) {
        List<FaultRecord> elevatorFaultList = new ArrayList<>();
        List<FaultRecord> driverFaultList = new ArrayList<>();
        for (String s : recordList) {
            UILog.wTag(TAG, "getFaultListEWithD: " + s.length() + " " + s);
            // A record must be 48 hex characters, i.e. 24 bytes; other lengths are skipped.
            if (s.length() != 48) {
                continue;
            }
            byte[] b = DataUtil.convertHEXString2bytes(s);
            int flag = b[0] & 0xFF;
            // A first byte of 0xFF marks an empty record, which is dropped.
            if(flag == 255){
                continue;
            }
            // First bytes 0 to 126 make an elevator record and 127 to 254 a driver record; e.g. a
            // record starting 05 goes to index 0 and one starting 80 (128) goes to index 1.
            if (flag < 127) {
                ElevatorFaultRecord faultRecord = new ElevatorFaultRecord(b);
                //屏幕：07-13 04:04 D101E1
                faultRecord.setFaultTime(faultRecord.getFaultTime().replace(" ", "\n"));
                elevatorFaultList.add(faultRecord);
            } else {
                DriverFaultRecord faultRecord = new DriverFaultRecord(b);
                //屏幕：07-13 04:04 D101E1
                faultRecord.setFaultTime(faultRecord.getFaultTime().replace(" ", "\n"));
                driverFaultList.add(faultRecord);
            }
        }

        // The result always has two lists, index 0 for elevator faults and index 1 for driver
        // faults, each in input order.
        List<List<FaultRecord>> lists = new ArrayList<>();
        lists.add(elevatorFaultList);
        lists.add(driverFaultList);
        return lists;
    }

    /**
     * 刷新一条参数 在原始数据上改数据
     * @param chatMessage
     * @param itemParam
     * @param originMap
     * @param changeItemMap
     */
    public static TreeMap<String, String> updateOriParaFileCache(BaseMessage chatMessage, PatternParam itemParam, Map<String, String> originMap,
                                                           Map<String, String> changeItemMap) {
        UILog.wTag(TAG, itemParam.toString());
        StringBuilder stringBuilder = new StringBuilder();
        // RELATED patterns share an address with other codes and are updated together; every other
        // mode touches only its own code.
        if (itemParam.getMode() == PatternParam.ParamModeType.RELATED) {
            dealRelatedType(itemParam, originMap, changeItemMap);
        }else{
            dealOtherType(itemParam, originMap, changeItemMap);
        }

        // Writes each entry of the updated changed map as a code,value line, the same form
        // getParaMap parses, so the read-back below returns the changed map in natural key order.
        for (Map.Entry<String, String> entry : changeItemMap.entrySet()) {
            stringBuilder.append(entry.getKey()).append(",").append(entry.getValue()).append("\n");
        }

        //写修改参数缓存
        String filePath = FilePath.buildChatParaFileCache(chatMessage);
        FileUtils.writeFile(filePath, stringBuilder.toString().trim(), false);
        UILog.wTag(TAG, "updateOriParaFileCache: " + stringBuilder.toString().trim());
        return getParaMapSort(FileUtils.readFileToList(filePath));
    }

    /**
     * 处理同一地址的pattern
     * @param changedPattern
     * @param originMap
     * @param changedMap
     */
    private static void dealRelatedType(PatternParam changedPattern, Map<String, String> originMap, Map<String, String> changedMap) {
        // Compares against the original value of the edited code only; a return to that value
        // removes every code at the address from the changed map, and any other value stores the
        // same raw string under each of them.
        String originValue = originMap.get(changedPattern.getCode());
        String newValue = changedPattern.getRawValueStr();
        List<String> sameAddress = DataPattern.getInstance().getSameAddressPatternCode(changedPattern);
        if (TextUtils.equals(originValue, newValue)) {//如果值改回去了 则去掉
            for (String s : sameAddress) {
                changedMap.remove(s);
            }
        } else {
            //同一地址的值都加上
            for (String s : sameAddress) {
                changedMap.put(s, newValue);
            }
        }
    }

    private static void dealOtherType(PatternParam changedPattern, Map<String, String> originMap, Map<String, String> changedMap) {
        String originValue = originMap.get(changedPattern.getCode());
        String newValue = changedPattern.getRawValueStr();
        // Restoring the original value drops the code from the changed map, so the map only holds
        // codes whose value differs from originMap.
        if (TextUtils.equals(originValue, newValue)) {
            changedMap.remove(changedPattern.getCode());
        } else {
            changedMap.put(changedPattern.getCode(), newValue);
        }
    }

}
