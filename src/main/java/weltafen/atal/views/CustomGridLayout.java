package weltafen.atal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * GridLayout that, on a layout where its children's visibilities changed, re-adds its children
 * with the visible ones first and gives them rows and columns in reading order.
 */
public class CustomGridLayout extends GridLayout {

    public CustomGridLayout(Context context) {
        super(context);
    }

    public CustomGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Snapshot taken at the first arrangement; every later arrangement removes all children and
     * re-adds only this list.
     */
    private List<View> childs;
    private List<Integer> lastVisibilities;

    private List<Integer> getVisibilities(){
        List<Integer> visibilities = new ArrayList<>();
        if (childs != null) {
            for (View child : childs) {
                visibilities.add(child.getVisibility());
            }
        }
        return visibilities;
    }

    private void getInitialChilds(){
        childs = new ArrayList<>();
        for (int i = 0; i < this.getChildCount(); i++) {
            final View childView = this.getChildAt(i);
            childs.add(childView);
        }
    }

    /**
     * Views are placed row by row. With 3 columns, indexes 0 to 2 go to row 0, columns 0 to 2, and
     * index 3 to row 1, column 0. With 0 columns every view stays in row 0 with a growing column.
     */
    private void calculateSpanChild(List<View> newViewsList){
        int spanRow = 0;
        int spanCol = 0;
        int nbrCol = this.getColumnCount();
        for (int j = 0; j < newViewsList.size(); j++) {
            if (j != 0 && nbrCol != 0 && j%nbrCol == 0) {
                spanRow++;
                spanCol = 0;
            } else {
                if(j != 0)
                    spanCol++;
            }
            View childV = newViewsList.get(j);
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) childV.getLayoutParams();
            params.rowSpec = GridLayout.spec(spanRow, 1.0f);
            params.columnSpec = GridLayout.spec(spanCol, 1, 1.0f);
            if(childV.getMeasuredWidth() > 592){
                childV.measure(childV.getMeasuredWidth(), childV.getMeasuredHeight());
            }

            childV.setLayoutParams(params);
        }
    }

    public void arrangeElements(){
        if(childs == null){
            getInitialChilds();
        }
        // Children are detached before re-adding, since a view can have only one parent.
        this.removeAllViews();

        int nbrVisible = 0;
        for (View child: childs) {
            final int visible = child.getVisibility();
            if(visible == View.VISIBLE) nbrVisible++;
        }

        List<View> newViewsList = new ArrayList<>();

        /* Add only the visible views*/
        for (View child : childs) {
            final int visible = child.getVisibility();
            if (visible == View.VISIBLE) {
                newViewsList.add(child);
            }
        }

        /* Nonvisible views put at the end*/
        for (View child : childs) {
            final int visible = child.getVisibility();
            if (visible != View.VISIBLE) {
               newViewsList.add(child);
            }
        }


        int nbrCol = this.getColumnCount();

        // One visible view or fewer gives 1 column; otherwise 2, if the visible count is at most
        // columns+1. For example, 3 columns and 4 visible give 2. The count is never raised here.
        if(nbrVisible <= this.getColumnCount() +1){
            if(nbrVisible <= 1){
                this.setColumnCount(1);
            }else{
                this.setColumnCount(2);
            }

        }
        /* Reassign index to the view on the grid in order to span the width if on the right of the remaining views */
        calculateSpanChild(newViewsList);

        /* Add again all the views*/
        for (View view: newViewsList) {
            try {
                view.getLayoutParams();
                this.addView(view);
            }catch(Exception e){
                view.getLayoutParams();
                String message = e.getMessage();

            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The children are arranged again only when their visibilities changed.
        if (childs == null || !getVisibilities().equals(lastVisibilities)) {
            arrangeElements();
            lastVisibilities = getVisibilities();
        }
        super.onLayout(changed, left, top, right, bottom);
    }
}
