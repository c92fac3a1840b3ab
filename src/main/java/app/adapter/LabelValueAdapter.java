/*
 * Holds a list of label and integer value pairs for a spinner-style list: the view of each row
 * shows the label, while getItem and the lookup helpers work on the value. add appends to both
 * vectors together, so index i of labels always matches index i of values.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

public class LabelValueAdapter extends BaseAdapter {

    /**
     * labels and values are parallel; add is the only method that writes to them.
     */
    Vector<String> labels = new Vector<String>();
    Vector<Integer> values = new Vector<Integer>();
    LayoutInflater inflater;
    int layoutRes, textViewId;

    public LabelValueAdapter(Context context, int rowLayoutRes, int textViewId) {
        this.inflater = LayoutInflater.from(context);
        this.layoutRes = rowLayoutRes;
        this.textViewId = textViewId;
    }

    public void add(String label, int value) {
        labels.add(label);
        values.add(value);
    }

    /**
     * Linear scan that returns the first match; for values [5, 9, 5], indexOfValue(5, -1) gives 0,
     * and indexOfValue(7, -1) gives -1.
     */
    public int indexOfValue(int value, int defIndex) {
        for(int i=0;i<values.size();i++)
            if(values.get(i) == value)
                return i;
        return defIndex;
    }

    /**
     * Out-of-range positions, including any position on an empty adapter, return defValue instead
     * of throwing.
     */
    public int valueAt(int position, int defValue) {
        if(position < 0 || position >= values.size())
            return defValue;

        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
            convertView = inflater.inflate(layoutRes, null);

        TextView txtview = (TextView)convertView.findViewById(textViewId);
        txtview.setText(labels.get(position));

        return convertView;
    }

    /*
     *
     * Contracted list methods
     *
     */

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer value at this position, not the label that is shown.
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
