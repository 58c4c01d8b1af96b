/*
 * Context shared by records: a start time plus string properties keyed by name.
 */
package unnamed;

import java.util.Map;

/**
 * 记录所在的上下文：开始时间与属性表
 */
public interface PageView {

    long getStartTime();

    Map<String, String> getPropertyMap();
}
