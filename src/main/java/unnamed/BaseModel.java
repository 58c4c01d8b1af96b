package unnamed;

/**
 * model基类
 */
public abstract class BaseModel extends TextFormatter {

}
