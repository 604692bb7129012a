package co.drasafen.util;

/**
 * 多语言缩写
 */
public class LanguageCodes {
  
    /**
     * 0 -> en 英语
     * 1 -> cn 中文
     * 2 -> jp 日文
     */
    public final static String[] LANGUAGES={"en", "cn", "jp"};

}
