/*
 * Moves four-curve recordings (X, Y, Z and N series plus start floor, end floor, name, remark and
 * sample interval) between CurvesHolder objects and zip archives under Constants.getCurvePath().
 * obj2file packs scaled 16-bit samples behind a 200-byte header, runs the buffer through
 * DataEncrypt and stores it as a timestamped .dat entry followed by a .pcm entry copied from
 * temp_PCM.pcm. file2obj reverses those steps and extracts any second entry back into that temp
 * file. data2obj and file2obj fill each series on its own executor task, and the dump methods
 * write space-separated text files named by the current time.
 */
package com.talnoria.eqe;

import android.util.Log;

import com.talnoria.eqe.common.Constants;
import com.talnoria.eqe.common.DataEncrypt;
import com.talnoria.eqe.common.utils.DataUtil;
import com.talnoria.eqe.common.utils.FileUtils;
import com.talnoria.eqe.common.utils.InputStreamUtils;
import com.talnoria.eqe.entity.CurvesHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.achartengine.model.XYSeries;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public class FileProcessor {
    /**
     * Number of leading raw bytes of the .dat entry that file2head returns first.
     */
    private static int checkSumHeadLenth = 2;
    /**
     * Scale between curve values and stored integers: 1.237 is stored as (int)123.7 = 123 and read
     * back as 1.23.
     */
    private static double enlarge = 100.0;

    /**
     * Fixed header size in front of the sample blocks. Byte 0 is the interval in ms, byte 1 the
     * start floor, byte 2 the end floor, the file name starts at 51 and the remark at 101 (99 bytes).
     */
    private static int headSize = 200;

    /**
     * Writes curve 2 as lines of time and value, with time i * 0.004 built in BigDecimal so the
     * text stays exact. For example, index 3 gives 0.012 and not a binary rounding tail.
     */
    public static void dumpCurveZ(CurvesHolder ch) throws FileNotFoundException, IOException {
        StringBuilder sb = new StringBuilder();

        XYSeries seriesZ = ch.getCurves(2, false, false);

        int count = seriesZ.getItemCount();
        for (int i = 0; i < count; i++) {
            double currentY = seriesZ.getY(i);
            sb.append(new BigDecimal("" + i).
                    multiply(new BigDecimal("0.004")).toString()+" ");
            sb.append(currentY +"\n");
        }

        String path = Constants.getCurvePath()+System.currentTimeMillis()+".txt";
        FileUtils.writeFile(path, sb.toString(), false);
    }


    public static void dumpPoints(List<Double[]> list) throws FileNotFoundException, IOException {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            Double[] doubles = list.get(i);
            sb.append(doubles[0] + " ");
            sb.append(doubles[1] +"\n");
        }

        String path = Constants.getCurvePath()+System.currentTimeMillis()+".txt";
        FileUtils.writeFile(path, sb.toString(), false);
    }

    public static void dumpSeriesN(XYSeries copySeries) throws FileNotFoundException, IOException {
        StringBuilder sb = new StringBuilder();


        for (int i = 0; i < copySeries.getItemCount(); i++) {
            sb.append(copySeries.getX(i) + " ").append(copySeries.getY(i) +"\n");
        }

        String path = Constants.getCurvePath()+System.currentTimeMillis()+"_N.txt";
        FileUtils.writeFile(path, sb.toString(), false);
    }



    /**
     * Steps a grid t = freg, 2·freg, ... over consecutive point pairs. When the next grid time
     * lies within a pair's inclusive x range, it writes that time with the mean of the pair's y
     * values, so at most one grid point is written per pair. The list must be non-empty, since its
     * first y is written at time 0. With x = 0, 3, 5, 9 and freg 4, pair (0,3) is skipped, (3,5)
     * writes t = 4 and (5,9) writes t = 8.
     */
    public static void dumpResampledMean(List<Double[]> list, double freg) throws FileNotFoundException, IOException {
        Log.e("test2","test2");
        StringBuilder sb = new StringBuilder();

        double temp = 0;

        sb.append(temp + " ");
        sb.append(list.get(0)[1] +"\n");

        for (int i = 0; i < list.size()-1; i++) {
            Double[] doubles1 = list.get(i);
            Double[] doubles2 = list.get(i+1);

            if(temp + freg >= doubles1[0] && temp + freg <= doubles2[0]){
                sb.append((temp + freg) + " ");
                sb.append( ((doubles1[1] + doubles2[1]) /2 )+"\n");

                temp = temp+freg;
            }
        }

        String path = Constants.getCurvePath()+System.currentTimeMillis()+"___256.txt";
        FileUtils.writeFile(path, sb.toString(), false);
    }

    /**
     * Same grid walk as dumpResampledMean, but the value is linearly interpolated between the pair
     * instead of averaged.
     */
    public static void dumpResampledLinear(List<Double[]> list,  double freg) throws FileNotFoundException, IOException {
        StringBuilder sb = new StringBuilder();

        double temp = 0;

        sb.append(temp + " ");
        sb.append(list.get(0)[1] +"\n");

        for (int i = 0; i < list.size()-1; i++) {
            Double[] doubles1 = list.get(i);
            Double[] doubles2 = list.get(i+1);

            if(temp + freg >= doubles1[0] && temp + freg <= doubles2[0]){
                sb.append((temp + freg) + " ");

                // linear interpolation between the two neighbouring points
                double ratio = (temp + freg - doubles1[0])/ (doubles2[0] - doubles1[0]);
                // ratio is how far the grid time lies from x1 toward x2. With points (3, 10) and
                // (5, 20) and t = 4, ratio is 0.5 and the value written is 15.
                sb.append((doubles1[1] + (doubles2[1] - doubles1[1]) * ratio )+"\n");

                temp = temp+freg;
            }
        }

        String path = Constants.getCurvePath()+System.currentTimeMillis()+"___256(line).txt";
        FileUtils.writeFile(path, sb.toString(), false);
    }

    /**
     * Builds a new holder from three lists of (milliseconds, value) pairs for X, Y and Z. N is
     * taken from the old holder and laid on a 0.004 s grid of doublesX.size() points. Each task
     * writes only its own series, and the get calls block until all four finish, rethrowing any
     * task failure as ExecutionException. Name, floors and remark are copied from ch, and the
     * interval is fixed at 0.004.
     */
    public static CurvesHolder data2obj(CurvesHolder ch,
                                        List<Double[]> doublesX,
                                        List<Double[]> doublesY,
                                        List<Double[]> doublesZ,
                                        ExecutorService executor) throws IOException, ExecutionException, InterruptedException {

        XYSeries seriesX;
        XYSeries seriesY;
        XYSeries seriesZ;
        XYSeries seriesN_old;
        XYSeries seriesN;

        int pointCount = doublesX.size();

        // Only logged; this count plays no part in the result.
        int nCount = ch.getCurves(2, false, false).getItemCount();
        Log.e("count", "itemCount:"+nCount+",pointCount:"+pointCount);

        seriesX = new XYSeries("X", 0, pointCount);
        seriesY = new XYSeries("Y", 0, pointCount);
        seriesZ = new XYSeries("Z", 0, pointCount);
        seriesN = new XYSeries("N", 0, pointCount);


        long start = System.currentTimeMillis();
        Log.e("file2obj", "file2obj: "+pointCount);

        Future<Integer> futurePointX = executor.submit(() -> {
            for (Double[] doubles : doublesX) {
                // Dividing by 1000 turns milliseconds into seconds, so 250 becomes 0.25.
                seriesX.add(doubles[0] / 1000.0, doubles[1]);
            }
            return 1;
        });

        Future<Integer> futurePointY = executor.submit(() -> {
            for (Double[] doubles : doublesY) {
                seriesY.add(doubles[0] / 1000.0, doubles[1]);
            }
            return 1;
        });

        Future<Integer> futurePointZ = executor.submit(() -> {
            for (Double[] doubles : doublesZ) {
                Log.e("zzzzzzzzzzz","x:"+doubles[0] / 1000.0+",y:"+doubles[1]);
                seriesZ.add(doubles[0] / 1000.0, doubles[1]);
            }
            return 1;
        });

        seriesN_old = ch.getCurves(3, false, false);

        // resample N onto the point count, repeating its last value when it is shorter
        Future<Integer> futurePointN = executor.submit(() -> {
            int oldCount = seriesN_old.getItemCount();
            // Points past the end of the old N repeat its last value, and old points beyond
            // pointCount are dropped. An old N of 3 items with pointCount 5 gives y0, y1, y2, y2,
            // y2. The old N must hold at least one item whenever pointCount is above zero.
            for (int i = 0; i<pointCount; i++) {
                if (i < oldCount){
                    seriesN.add(i*0.004, seriesN_old.getY(i));
                } else {
                    seriesN.add(i*0.004, seriesN_old.getY(oldCount-1));
                }
            }
            return 1;
        });

        // Waiting on every future here means all four series are complete before setCurves
        // receives them.
        int doneX = futurePointX.get();
        int doneY = futurePointY.get();
        int doneZ = futurePointZ.get();
        int  doneN = futurePointN.get();
        Log.e("file2obj", "file2obj: "+doneX+","+doneY+","+doneZ+",");
        Log.e("file2obj", "getItemCount: "+seriesX.getItemCount()+","+seriesN.getItemCount());
        Log.e("file2obj","file2obj: " + (System.currentTimeMillis() - start));

        CurvesHolder result = new CurvesHolder();
        result.setCurves(seriesX, seriesY, seriesZ, seriesN);

        result.setFileName(ch.getFileName());
        result.setStartFloor(ch.getStartFloor());
        result.setEndFloor(ch.getEndFloor());
        result.setRemark(ch.getRemark());
        result.setInterval(0.004);

        return result;
    }

    /**
     * Saves the holder as <fileName>.zip in the curve directory, truncating any archive of that
     * name, and returns the holder's name. The sample count comes from curve X, so Y, Z and N need
     * at least as many items. temp_PCM.pcm must already exist, or FileNotFoundException is thrown
     * after the .dat entry has been written.
     */
    public static String obj2file(CurvesHolder ch) throws FileNotFoundException, IOException {

        byte[] byteArray;
        String zipName = Constants.getCurvePath() + ch.getFileName() + ".zip";
        // mkdir creates only the last directory level, so its parent must already exist.
        if(!FileUtils.isFileExist(Constants.getCurvePath())){
            new File(Constants.getCurvePath()).mkdir();
        }
        FileOutputStream fos = new FileOutputStream(zipName);
        ZipOutputStream zos = new ZipOutputStream(fos);

        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

        // The .dat and .pcm entries are named from the same Date, so their 14-digit base names
        // match.
        ZipEntry entry = new ZipEntry(formatter.format(date) + ".dat");
        zos.setEncoding("utf-8");
        zos.putNextEntry(entry);

        XYSeries curveX = ch.getCurves(0, false, false);
        XYSeries curveY = ch.getCurves(1, false, false);
        XYSeries curveZ = ch.getCurves(2, false, false);
        XYSeries curveN = ch.getCurves(3, false, false);

        int mDataCount = curveX.getItemCount();
        // header followed by four blocks of 2-byte samples, one block per curve
        byte[] mData = new byte[ headSize + mDataCount * 8];

        // Block k (X, Y, Z, N for k = 0..3) starts at headSize + k * mDataCount * 2, and sample i
        // sits at offset i * 2 within it. With 100 samples, Y sample 5 is at 200 + 200 + 10 = 410.
        for (int i = 0; i < mDataCount; i++) {
            int rawX = (int) (curveX.getY(i) * enlarge);
            int rawY = (int) (curveY.getY(i) * enlarge);
            int rawZ =(int) (curveZ.getY(i) * enlarge);
            int rawN = (int)(curveN.getY(i) * enlarge);

            // Negative scaled values are shifted into 0..65535 so that two bytes hold their 16-bit
            // two's-complement form. For example, -1.5 becomes -150 and then 65386. Only values
            // from -327.68 to 327.67 fit.
            if( rawX < 0){
                rawX += 65536;
            }
            if(rawY < 0){
                rawY += 65536;
            }
            if( rawZ < 0){
                rawZ += 65536;
            }
            if( rawN < 0){
                rawN += 65536;
            }
            mData[headSize + i * 2 ] = DataUtil.converInt2Btyes(rawX,2)[0];
            mData[headSize + i * 2 + 1 ] = DataUtil.converInt2Btyes(rawX,2)[1];

            mData[headSize + i * 2 + mDataCount * 2] = DataUtil.converInt2Btyes(rawY,2)[0];
            mData[headSize + i * 2 + 1 + mDataCount * 2] = DataUtil.converInt2Btyes(rawY,2)[1];

            mData[headSize + i * 2 + mDataCount * 4] = DataUtil.converInt2Btyes(rawZ,2)[0];
            mData[headSize + i * 2 + 1 + mDataCount * 4] = DataUtil.converInt2Btyes(rawZ,2)[1];

            mData[headSize + i * 2 + mDataCount * 6] = DataUtil.converInt2Btyes(rawN,2)[0];
            mData[headSize + i * 2 + 1 + mDataCount * 6] = DataUtil.converInt2Btyes(rawN,2)[1];
        }

        // The interval is stored as whole milliseconds in one byte, so 0.004 s becomes 4. The cast
        // keeps the low 8 bits, so file2obj reads values above 127 as negative.
        mData[0] = (byte) (ch.getInterval()*1000);
        Log.e("写入频率-freg:",""+(int) (byte) (ch.getInterval()*1000));
        mData[1] = DataUtil.converInt2Btyes(ch.getStartFloor(),1)[0];
        mData[2] = DataUtil.converInt2Btyes(ch.getEndFloor() , 1)[0];

        String fileName = ch.getFileName();
        // getBytes uses the platform default charset, and only the first 50 bytes go to offsets
        // 51..100. Untouched header bytes stay zero, and file2obj treats the first zero as the end
        // of the string.
        byte[] bytes = fileName.getBytes();
        for(int i=0; i<bytes.length;i++){
            if(i<50){
                mData[i+51] = bytes[i];
            }

        }
        // The remark is cut to 99 bytes, as the samples begin at headSize 200.
        String remark = ch.getRemark();
        byte[] des = remark.getBytes();
        for(int i=0; i<des.length;i++){
            if(i<99){
                mData[i+101] = des[i];
            }

        }

        // The whole buffer, header included, is encrypted and then given a head of type 0x00.
        // file2obj undoes this with removeHead followed by decrypt.
        byte[] aftermEncrpty = DataEncrypt.encrypt(mData);
        byteArray = DataEncrypt.putHead(aftermEncrpty , 0x00);

        byte[] temp = new byte[1024];
        int count = 0;
        // Writes full 1024-byte chunks through temp and then the remainder. For example, 2500
        // bytes go out as 1024, 1024 and then 452 bytes from offset 2048.
        for (count=0; count<byteArray.length/1024; count++ ){
            System.arraycopy(byteArray, count*1024, temp, 0, 1024);
            zos.write(temp);
        }
        zos.write(byteArray, count*1024, byteArray.length%1024);

        zos.closeEntry();

        // This is the same fixed path that file2obj extracts a second entry into.
        String pcmName =Constants.getCurvePath()+ "temp_PCM"+".pcm";
        File pcmFile = new File(pcmName);

        ZipEntry entryPCM = new ZipEntry(formatter.format(date) + ".pcm");
        zos.putNextEntry(entryPCM);
        try (FileInputStream fis = new FileInputStream(pcmFile)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) > 0) {
                zos.write(buffer, 0, len);
            }
        }
        zos.closeEntry();
        zos.close();
        fos.close();

        return fileName;
    }

    /**
     * Reads an archive in the obj2file layout, relying on the first enumerated entry being the
     * .dat data. Sample times are rebuilt as i * interval rather than read from the file. A second
     * entry, if present, replaces temp_PCM.pcm.
     */
    public static CurvesHolder file2obj(String zipFileNewName,
                                        ExecutorService executor) throws IOException, ExecutionException, InterruptedException {

        ZipEntry entry;
        InputStream zipInputStream;

        String zipPath = Constants.getCurvePath() + zipFileNewName;
        ZipFile zipFile = new ZipFile(zipPath);
        int mFirstFloor = 0, mEndFloor = 0;
        int mDataLength;

        String FileName = "";

        XYSeries seriesX;
        XYSeries seriesY;
        XYSeries seriesZ;
        XYSeries seriesN;
        double freg = 0;

        Enumeration<ZipEntry> e = zipFile
                .getEntries();

        entry = e.nextElement();
        zipInputStream = zipFile.getInputStream(entry);
        byte[] temp = InputStreamUtils.inputStream2Bytes(zipInputStream);

        temp = DataEncrypt.removeHead(temp);

        byte[] arrays= DataEncrypt.decrypt(temp);

        // Header bytes are signed Java bytes, so byte 4 gives 0.004 s and a floor byte above 127
        // reads as a negative floor.
        freg = arrays[0]/1000.0;
        Log.e("读取频率-freg:",""+freg);
        int index1=1;
        mFirstFloor = arrays[index1];

        index1 = index1 + 1;
        mEndFloor = arrays[index1];

        // file name: 50 bytes starting at offset 51, zero-terminated
        index1 = 51;
        byte[] nameByte = new byte[50];
        System.arraycopy(arrays, index1, nameByte, 0, 50);
        // Cuts the name at its first zero byte; if no byte is zero, all 50 are kept.
        for (int i = 0; i !=50 ; i++) {
            if(nameByte[i]==0){
                byte[] ans=new byte[i];
                System.arraycopy(nameByte,0, ans, 0, i);
                nameByte =ans ;
                break;
            }
        }
        FileName = new String(nameByte);

        // remark: 99 bytes starting at offset 101, zero-terminated
        index1=index1+50;
        // index1 has moved from 51 to 101, the remark offset. The remark is cut at its first zero
        // byte the same way as the name.
        byte[] DescribeByte=new byte[99];

        System.arraycopy(arrays, index1, DescribeByte, 0, 99);
        for (int i = 0; i !=99 ; i++) {
            if(DescribeByte[i]==0){
                byte[] ans=new byte[i];
                System.arraycopy(DescribeByte,0, ans, 0, i);
                DescribeByte =ans ;
                break;
            }
        }

        String describe  = new String(DescribeByte) ;

        // Each sample takes 2 bytes in each of 4 blocks, so a decrypted length of 1000 gives (1000
        // - 200) / 2 / 4 = 100 samples per curve.
        mDataLength = (arrays.length - headSize)/2/4;

        seriesX = new XYSeries("X", 0, mDataLength);
        seriesY = new XYSeries("Y", 0, mDataLength);
        seriesZ = new XYSeries("Z", 0, mDataLength);
        seriesN = new XYSeries("N", 0, mDataLength);

        long start = System.currentTimeMillis();
        double finalFreg = freg;
        Log.e("file2obj", "file2obj: "+mDataLength);

        Future<Integer> futurePointX = executor.submit(() -> {
            byte[] temp1 = new byte[2];
            for (int i=0; i<mDataLength; i++) {
                System.arraycopy(arrays, headSize + i * 2 , temp1, 0, 2);
                // The 2-byte value goes through getInt and negativeTrans and is then divided by
                // enlarge. Y, Z and N read the same way from offsets mDataLength * 2, * 4 and * 6
                // past the header.
                seriesX.add(i * finalFreg, DataUtil.negativeTrans(DataUtil.getInt(temp1)) / enlarge);
            }
            return 1;
        });

        Future<Integer> futurePointY = executor.submit(() -> {
            byte[] temp1 = new byte[2];
            for (int i=0; i< mDataLength; i++) {
                System.arraycopy(arrays, headSize + mDataLength * 2 + i * 2, temp1, 0, 2);
                seriesY.add(i * finalFreg, DataUtil.negativeTrans(DataUtil.getInt(temp1)) / enlarge);
            }
            return 1;
        });

        Future<Integer> futurePointZ = executor.submit(() -> {
            byte[] temp1 = new byte[2];
            for (int i=0; i< mDataLength; i++) {
                System.arraycopy(arrays, headSize + mDataLength * 4 + i * 2, temp1, 0, 2);
                seriesZ.add(i * finalFreg, DataUtil.negativeTrans(DataUtil.getInt(temp1)) / enlarge);
            }
            return 1;
        });

        Future<Integer> futurePointN = executor.submit(() -> {
            byte[] temp1 = new byte[2];
            for (int i=0; i< mDataLength; i++) {
                System.arraycopy(arrays, headSize + mDataLength * 6 + i * 2, temp1, 0, 2);
                seriesN.add(i * finalFreg, DataUtil.negativeTrans(DataUtil.getInt(temp1)) / enlarge);
            }
            return 1;
        });

        int doneX = futurePointX.get();
        int doneY = futurePointY.get();
        int doneZ = futurePointZ.get();
        int doneN = futurePointN.get();
        Log.e("file2obj", "file2obj: "+doneX+","+doneY+","+doneZ+","+doneN+",");
        Log.e("file2obj","file2obj: " + (System.currentTimeMillis() - start));

        CurvesHolder result = new CurvesHolder();
        result.setCurves(seriesX, seriesY, seriesZ, seriesN);

        result.setFileName(FileName);
        result.setStartFloor(mFirstFloor);
        result.setEndFloor(mEndFloor);
        result.setRemark(describe);
        result.setInterval(freg);

        if(e.hasMoreElements()){

            ZipEntry entry2 = e.nextElement();
            String pcmName =Constants.getCurvePath()+ "temp_PCM"+".pcm";
            FileUtils.deleteFile(pcmName);
            InputStream is = zipFile.getInputStream(entry2);
            FileOutputStream fos = new FileOutputStream(pcmName);

            byte[] buffer = new byte[1024];
            int len;

            while((len = is.read(buffer)) > 0){
                fos.write(buffer, 0, len);
            }


            fos.close();

        }

        zipInputStream.close();
        zipFile.close();

        return result;
    }


    /**
     * Returns four raw, undecoded bytes of the first entry: bytes 0 and 1, byte 102 and the last
     * byte. For an entry of size 1000, these are offsets 0, 1, 102 and 999, located from the
     * entry's recorded size.
     */
    public static byte[] file2head(String zipFileNewName) throws IOException {


        ZipEntry entry;

        String zipPath = Constants.getCurvePath() + zipFileNewName;

        ZipFile zipFile = new ZipFile(zipPath);
        InputStream inputStreamXYZ;
        Enumeration<ZipEntry> e = zipFile
                .getEntries();

        entry = e.nextElement();
        inputStreamXYZ = zipFile.getInputStream(entry);

        long temp = entry.getSize();
        byte[] temp1 = new byte[checkSumHeadLenth];
        inputStreamXYZ.read(temp1);

        byte[] temp2 = new byte[1];
        byte[] temp3 = new byte[2];

        // After the 2-byte read the position is 2, and skipping 100 moves it to 102.
        inputStreamXYZ.skip(100);

        inputStreamXYZ.read(temp2);
        temp3[0]=temp2[0];


        // The position is now 103, so skipping size - 104 bytes leaves only the last byte to read.
        skipBytesFromStream(inputStreamXYZ,temp-100-checkSumHeadLenth-2);


        inputStreamXYZ.read(temp2);
        temp3[1]=temp2[0];

        byte[] buffer = new byte[checkSumHeadLenth + 2];
        System.arraycopy(temp1, 0, buffer, 0, checkSumHeadLenth);
        System.arraycopy(temp3, 0, buffer, checkSumHeadLenth, 2);

        inputStreamXYZ.close();
        zipFile.close();
        return buffer;
    }

    /**
     * Swaps the first entry's head for one of headType without decrypting the body. It rewrites
     * the archive with only that entry under a new timestamped name, so an old .pcm entry is not
     * carried over.
     */
    public static void changeFileHead(String zipFileNewName ,int headType) throws IOException {

        ZipEntry entry;
        InputStream zipInputStream;
        byte[] byteArray;

        String zipPath = Constants.getCurvePath() + zipFileNewName;
        ZipFile zipFile = new ZipFile(zipPath);

        Enumeration<ZipEntry> e = zipFile.getEntries();

        entry = e.nextElement();
        zipInputStream = zipFile.getInputStream(entry);
        // The entry is read fully and the zip closed before the FileOutputStream below opens the
        // same path, because opening it truncates the file.
        byte[] temp1 = InputStreamUtils.inputStream2Bytes(zipInputStream);
        zipInputStream.close();
        zipFile.close();




        FileOutputStream fos = new FileOutputStream(zipPath);
        ZipOutputStream zos = new ZipOutputStream(fos);


        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

        ZipEntry entry1 = new ZipEntry(formatter.format(date) + ".dat");
        zos.setEncoding("utf-8");
        zos.putNextEntry(entry1);

        byte[] mData = DataEncrypt.removeHead(temp1);

        byte[] aftermEncrpty = mData;
        byteArray = DataEncrypt.putHead(aftermEncrpty , headType);

        byte[] temp = new byte[1024];
        int count = 0;
        for (count=0; count<byteArray.length/1024; count++ ){
            System.arraycopy(byteArray, count*1024, temp, 0, 1024);
            zos.write(temp);
        }
        zos.write(byteArray, count*1024, byteArray.length%1024);

        zos.close();
        fos.close();

    }


    /**
     * Skips up to n bytes by reading them into a buffer and returns how many were consumed,
     * stopping early at end of stream. An n of zero or less returns 0. For n = 5000, the reads ask
     * for 2048, 2048 and 904 bytes.
     */
    private static long skipBytesFromStream(InputStream inputStream, long n) {
        long currentSkipped = 0;
        long needSkip = n;

        byte[] bytes = new byte[2048];
        if (n <= 0) {
            return 0;
        }
        int read=0;
        while(needSkip>0) {
            try {
                read = inputStream.read(bytes, 0, (int)Math.min(2048,needSkip));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(read<0){
                break;
            }
            needSkip -= read;
        }
        currentSkipped = n - needSkip;
        return currentSkipped;
    }
}
