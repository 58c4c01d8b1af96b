/*
 * Wires a letter index bar to a list, using a prebuilt map from each letter to its list position.
 * All the work happens in a listener that the constructor registers, and the binder itself keeps
 * no state. Touching a letter updates the overlay and list, and ending the touch hides the
 * overlay.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briteren.curatoshare.widget.view.LetterIndexView;

import java.util.Map;

/**
 * 把字母索引条和列表绑在一起：触摸某字母时列表跳到该字母的首行，并在浮层里显示这个字母
 */
public class LetterIndexBinder {

    public LetterIndexBinder(ListView listView, LetterIndexView indexView, TextView overlay, Map<String, Integer> letterIndexes) {
        indexView.setOnLetterTouchListener(new LetterIndexView.OnLetterTouchListener() {
            @Override
            public void onLetterTouch(String letter) {
                overlay.setText(letter);
                overlay.setVisibility(View.VISIBLE);
                // A letter that is missing from the map still shows in the overlay but leaves the
                // list where it is.
                Integer position = letterIndexes.get(letter);
                if (position != null) {
                    listView.setSelection(position);
                }
            }

            @Override
            public void onTouchEnd() {
                overlay.setVisibility(View.GONE);
            }
        });
    }
}
