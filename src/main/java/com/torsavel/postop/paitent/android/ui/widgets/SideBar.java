package com.torsavel.postop.paitent.android.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 列表右侧的字母索引条：按住某个字母时列表跳到该组的第一行，并在提示框里显示这个字母
 */
public class SideBar extends View {

    private ListView listView;
    private TextView textView;
    private List<String> sections;
    private List<Integer> positions;
    private HashMap<String, Integer> sectionsPositions;
    private int current = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setSectionsAndPositions(List<String> sections, List<Integer> positions,
                                        HashMap<String, Integer> sectionsPositions) {
        this.sections = sections;
        this.positions = positions;
        this.sectionsPositions = sectionsPositions;
        invalidate();
    }

    /** 当前高亮的字母，列表滚动时由列表设置 */
    public void setCurrentSection(int section) {
        if (section != current) {
            current = section;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sections == null || sections.isEmpty()) {
            return;
        }
        float itemHeight = getHeight() / (float) sections.size();
        paint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() * 0.8f));
        for (int i = 0; i < sections.size(); i++) {
            paint.setColor(i == current ? Color.rgb(0x3C, 0xB3, 0x71) : Color.DKGRAY);
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(sections.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections == null || sections.isEmpty()) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * sections.size());
        index = Math.max(0, Math.min(index, sections.size() - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String section = sections.get(index);
                Integer position = sectionsPositions != null ? sectionsPositions.get(section) : null;
                if (position == null && positions != null && index < positions.size()) {
                    position = positions.get(index);
                }
                if (listView != null && position != null) {
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
                if (textView != null) {
                    textView.setText(section);
                    textView.setVisibility(VISIBLE);
                }
                setCurrentSection(index);
                break;
            default:
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
                break;
        }
        return true;
    }
}
