/*
 * Process-wide holder of a paged list of evaluation beans: page 1 replaces the list, later pages
 * append to it, and callers read entries by index.
 */
package unnamed;

import com.briteren.curatoshare.bean.detail.EvaluateBean;

import java.util.ArrayList;

public class EvaluateCache {

    private static EvaluateCache instance;
    
    private ArrayList<EvaluateBean> evaluates;
    
    public static EvaluateCache getInstance() {
        if (instance == null) {
            instance = new EvaluateCache();
        }
        return instance;
    }
    
    public void updateEvaluates(ArrayList<EvaluateBean> evaluates, int page) {
        // Page 1 must arrive first; otherwise evaluates is still null and addAll throws.
        if (page == 1) {
            this.evaluates = evaluates;
        } else {
            this.evaluates.addAll(evaluates);
        }
    }
    
    public EvaluateBean getEvaluate(int index) {
        if (index < evaluates.size()) {
            return evaluates.get(index);
        }
        return null;
    }
}
