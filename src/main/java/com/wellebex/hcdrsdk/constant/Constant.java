/*
 * Status codes shared with the server, one enum per topic. Each constant pairs its string code
 * with Chinese display text.
 */
package com.wellebex.hcdrsdk.constant;

/**
 * 双录的状态码：代码与服务端约定，display为显示文字
 */
public class Constant {

    /** 双录结束方式 */
    public enum FinishStatus {
        /**
         * Normal finish is "1" and abnormal finish is "0". The codes are strings, not the enum's
         * ordinal.
         */
        FinishInNormal("1", "正常结束"), FinishNotInNormal("0", "非正常结束");
        private final String code;
        private final String display;

        FinishStatus(String code, String display) {
            this.code = code;
            this.display = display;
        }

        public String getCode() { return code; }

        public String getDisplay() { return display; }
    }

    /** 是否本人 */
    public enum MyselfOrNot {
        /**
         * Same "1"/"0" scheme: "1" means the person is the subject, "0" means not.
         */
        Myself("1", "本人"), NotMyself("0", "非本人");
        private final String code;
        private final String display;

        MyselfOrNot(String code, String display) {
            this.code = code;
            this.display = display;
        }

        public String getCode() { return code; }

        public String getDisplay() { return display; }
    }

    /** 话术类型 */
    public enum SpeechCraftType {
        /**
         * Codes "0" to "4" follow declaration order, so reordering these constants would break the
         * match between ordinal and code.
         */
        Lead("0", "引导"), Question("1", "问答"), Read("2", "朗读"), Statement("3", "陈述"), Identify("4", "身份确认");
        private final String code;
        private final String display;

        SpeechCraftType(String code, String display) {
            this.code = code;
            this.display = display;
        }

        public String getCode() { return code; }

        public String getDisplay() { return display; }
    }

    /** 质检项 */
    public enum HqaItem {
        /**
         * These codes are lowercase words joined by underscores, not numbers, unlike the other
         * enums here.
         */
        BasicFunction("basic_function", "基础功能"), FaceOutOfScreen("face_out_of_screen", "人脸出框"), MyselfCheck("myself_check", "本人检测");
        private final String code;
        private final String display;

        HqaItem(String code, String display) {
            this.code = code;
            this.display = display;
        }

        public String getCode() { return code; }

        public String getDisplay() { return display; }
    }

    /** 质检结果 */
    public enum QaResultStatus {
        /**
         * Codes "0" to "3" follow declaration order. Both PERFECT_PASS and IMPERFECT_PASS are
         * passing results.
         */
        PERFECT_PASS("0", "完美通过"), IMPERFECT_PASS("1", "通过"), FAILED("2", "不通过"), EXCEPTION("3", "异常");
        private final String code;
        private final String display;

        QaResultStatus(String code, String display) {
            this.code = code;
            this.display = display;
        }

        public String getCode() { return code; }

        public String getDisplay() { return display; }
    }
}
