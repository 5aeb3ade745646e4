/*
 * Collects a file name, a start and end floor and a remark from vnt_home_dialog_save_file, and
 * turns them into a SaveFileData only if every check passes. getData reads the four fields and
 * runs the checks in a fixed order. On the first check that fails it shows a toast and returns
 * null, so callers must test for null before using the result.
 */
package cn.elrimex.elevatorexpert.vnt.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.util.ToastUtils;

import com.talnoria.eqe.common.Constants;
import com.talnoria.eqe.common.utils.FileUtils;
import com.talnoria.eqe.common.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyVntDialogSaveFile extends MyBaseDialog {

    private EditText filename_et;
    private EditText start_floor_et;
    private EditText end_floor_et;
    private EditText save_file_remark;

    public MyVntDialogSaveFile(Context context) {
        super(context);
    }

    @Override
    protected void initChildView(View contentView) {
        filename_et = contentView.findViewById(R.id.filename_et);
        start_floor_et = contentView.findViewById(R.id.start_floor_et);
        end_floor_et = contentView.findViewById(R.id.end_floor_et);
        save_file_remark = contentView.findViewById(R.id.save_file_remark);
    }

    public SaveFileData getData() {
        String fileName = filename_et.getText().toString();
        String startFloor = start_floor_et.getText().toString();
        String endFloor = end_floor_et.getText().toString();
        String remark = save_file_remark.getText().toString();

        Pattern pattern = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
        Matcher matcher = pattern.matcher(fileName);

        Pattern pattern1 = Pattern.compile("^[0-9]*$");
        // Limits count bytes in the platform default charset, not characters; with UTF-8 a CJK
        // character takes three bytes, so 17 of them (51 bytes) exceed 50.
        if (fileName.getBytes().length > 50) {
            ToastUtils.show(R.string.home_filename_length_exceed);
            return null;
        }
        // The remark may be at most 99 bytes, for example 33 CJK characters.
        if (remark.getBytes().length > 99) {
            ToastUtils.show(R.string.home_remark_length_exceed);
            return null;
        }
        // The length checks run before this chain, so an over-long name is reported even when a
        // floor is empty.
        if (StringUtils.isEmpty(fileName)) {
            ToastUtils.show(R.string.home_please_fill_field_required);
            return null;
        } else if (StringUtils.isEmpty(startFloor)) {
            ToastUtils.show(R.string.home_please_fill_field_required);
            return null;
        } else if (StringUtils.isEmpty(endFloor)) {
            ToastUtils.show(R.string.home_please_fill_field_required);
            return null;
        } else if (FileUtils.isFileExist(Constants.getCurvePath() + fileName + ".zip")) {
            ToastUtils.show(R.string.home_file_name_exist);
            return null;
        } else if (!matcher.matches()) {
            ToastUtils.show(R.string.home_file_name_only_letter_digit_valid);
            return null;
        } else if (!pattern1.matcher(startFloor).matches()) {
            ToastUtils.show(R.string.home_file_floor_must_be_digital);
            return null;
        } else if (!pattern1.matcher(endFloor).matches()) {
            ToastUtils.show(R.string.home_file_floor_must_be_digital);
            return null;
        } else if (remark.contains("_")) {
            ToastUtils.show(R.string.home_file_cant_include_underscore_in_remark);
            return null;
        } else if (!FileUtils.isCanUseSdCard()) {
            ToastUtils.show(R.string.home_sdcard_can_not_read_or_write);
            return null;
        }
        SaveFileData data = new SaveFileData();
        data.setFileName(fileName);
        // Only digit strings reach this point; one beyond int range, such as 3000000000, makes
        // parseInt throw NumberFormatException.
        data.setStartFloor(Integer.parseInt(startFloor));
        data.setEndFloor(Integer.parseInt(endFloor));
        data.setRemark(remark);
        return data;
    }

    @Override
    protected int getChildLayout() {
        return R.layout.vnt_home_dialog_save_file;
    }

    /**
     * Plain value holder that getData builds only after all checks pass.
     */
    public static class SaveFileData {
        private String fileName;
        private String remark;
        private int startFloor;
        private int endFloor;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getStartFloor() {
            return startFloor;
        }

        public void setStartFloor(int startFloor) {
            this.startFloor = startFloor;
        }

        public int getEndFloor() {
            return endFloor;
        }

        public void setEndFloor(int endFloor) {
            this.endFloor = endFloor;
        }
    }
}
