package unnamed;

/**
 * 把 TextSource 转成 T 的格式器基类
 */
public abstract class TextFormatter<T> {

    public abstract T format(TextSource source);
}
