/*
 * Holds relative asset paths of the bundled PDF help documents, each kept as a Chinese (ZH) and
 * English (EN) pair. The caller picks one path of a pair.
 */
package cn.elrimex.elevatorexpert.config;

/**
 * 资源路径配置, assets目录下的文件路径
 */
public class AssetsConfig {

    /**
     * BLE说明文档路径
     */
    public static final String BLE_PDF_ZH_PATH = "pdf/BL6_ZH.pdf";
    /**
     * Path names follow a pattern: a base name plus a _ZH or _EN suffix.
     */
    public static final String BLE_PDF_EN_PATH = "pdf/BL6_EN.pdf";

    // 小键盘说明文档路径
    public static final String BL6_SMALL_KEYPAD_ZH_PATH = "pdf/BL6_SMALL_KEYPAD_ZH.pdf";
    public static final String BL6_SMALL_KEYPAD_EN_PATH = "pdf/BL6_SMALL_KEYPAD_EN.pdf";

    /**
     * 自动摸拟扫梯pdf
     */
    public static final String AUTO_SLID_PROCESS_PDF_ZH_PATH = "pdf/auto_slid_process_ZH.pdf";
    public static final String AUTO_SLID_PROCESS_PDF_EN_PATH = "pdf/auto_slid_process_EN.pdf";

    /**
     * 场景配置帮助
     */
    public static final String SCENE_HELP_PDF_ZH_PATH = "pdf/scene_list_help_ZH.pdf";
    public static final String SCENE_HELP_PDF_EN_PATH = "pdf/scene_list_help_EN.pdf";
}
