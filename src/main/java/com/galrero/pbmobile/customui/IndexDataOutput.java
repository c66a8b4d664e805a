/*
 * Exports indicator series computed over K-line records as CSV files, one per indicator, inside a
 * new timestamped folder under the cache directory's IndexLog folder. dumpAll checks its input,
 * then on a background thread creates the folder and asks each indicator for its data. It builds
 * rows of date, time and formatted values and passes them to saveCsv. Files are GBK-encoded and
 * carry two leading header columns for date and time. Write errors are printed, not thrown.
 */
package com.galrero.pbmobile.customui;

import com.csvreader.CsvWriter;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbmobile.customui.render.index.indexgraph.BaseIndexImpl;
import com.galrero.pbmobile.customui.render.index.indexgraph.IndexDrawInterface;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.cookie.DateUtils;

public class IndexDataOutput {

    /**
     * The path is computed once, when the class is initialised, from the cache manager.
     */
    public static final String LOG_DIR = PbCacheManager.getInstance().getPbMobileCacheDir()+ "/IndexLog/";

    /**
     * The pattern has second resolution, so two dumps with the same dirName in the same second
     * share one folder.
     */
    public static final String TIME_STAMP_PATTERN = "yyyy-MM-dd-HH-mm-ss";

    public static String createOutputDir(String dirName) {
        return createTimestampedDir(dirName);
    }

    public static void saveCsv(String path, String[] headers, String[][] content) {
        writeCsvFile(path, headers, content);
    }

    private static String createTimestampedDir(String filename) {
        File logdir = new File(LOG_DIR);
        // mkdir creates only the last path component, so this relies on the cache directory
        // already existing.
        if (!logdir.exists()) {
            logdir.mkdir();
        }

        String date = DateUtils.formatDate(Calendar.getInstance().getTime(), TIME_STAMP_PATTERN);
        File dir = new File(LOG_DIR + filename + "-" + date);

        dir.mkdir();
        return dir.getPath();
    }

    private static void writeCsvFile(String path, String[] headers, String[][] content) {
        CsvWriter csvWriter = null;
        try {
            csvWriter = new CsvWriter(path, ',', Charset.forName("GBK"));
            // The header has two more columns than headers, matching the date and time cells that
            // dumpAll puts at the front of each row.
            String[] csvHeaders = new String[headers.length + 2];
            csvHeaders[0] = "日期";
            csvHeaders[1] = "时间";
            for (int i = 0; i < headers.length; i++) {
                csvHeaders[i + 2] = headers[i];
            }

            csvWriter.writeRecord(csvHeaders);

            for (int i = 0; i < content.length; i++) {
                csvWriter.writeRecord(content[i]);
            }
            // All IOExceptions are only printed.
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (csvWriter != null) {
                csvWriter.close();
            }
        }
    }

    public static void dumpAll(final String dirName, final ArrayList<PbKLineRecord> records, final HashMap<String, IndexDrawInterface> indexes) {
        if (records == null || records.size() == 0 || indexes == null || indexes.isEmpty()) {
            return;
        }
        // "#.00" always shows two decimals and drops the leading zero below 1: 3.14159 becomes
        // "3.14" and 0.5 becomes ".50".
        final DecimalFormat df = new DecimalFormat("#.00");
        // records and indexes are read by this thread after dumpAll returns, so callers must not
        // modify them while the export runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 以日期创建文件夹
                String dirPath = createOutputDir(dirName);

                for (Map.Entry<String, IndexDrawInterface> indexEntry : indexes.entrySet()) {
                    // For example, key "MACD" produces the file "MACD2.csv".
                    String filepath = dirPath + '/' + indexEntry.getKey() + "2.csv";

                    IndexDrawInterface base = indexEntry.getValue();
                    // Every value in indexes must be a BaseIndexImpl; any other implementation
                    // throws ClassCastException here.
                    String[] outputIds = ((BaseIndexImpl) base).getOutPutIds();

                    // content is indexed by [series][record], so content.length value columns
                    // follow the date and time columns in each row.
                    double[][] content = base.getIndexData(records.size(), records);
                    String[][] lines = new String[records.size()][];

                    for (int i = 0; i < records.size(); i++) {
                        PbKLineRecord r = records.get(i);
                        lines[i] = new String[content.length + 2];
                        String stringDate = String.valueOf(r.date);
                        // An 8-digit date is split 4-2-2 into yyyy-MM-dd. Fewer than six digits
                        // throws StringIndexOutOfBoundsException.
                        lines[i][0] = stringDate.substring(0, 4) + '-' + stringDate.substring(4, 6) + '-' + stringDate.substring(6);
                        // A time of 0 becomes "00:00"; any other time is written as its raw
                        // integer without formatting.
                        if (r.time == 0) {
                            lines[i][1] = "00:00";
                        } else {
                            lines[i][1] = String.valueOf(r.time);
                        }
                        for (int j = 0; j < content.length; j++) {
                            // A series shorter than records leaves that row's trailing cells null.
                            if (i < content[j].length) {
                                lines[i][j + 2] = df.format(content[j][i]);
                            }
                        }
                    }
                    saveCsv(filepath, outputIds, lines);
                }
            }
        }).start();
    }
}
