package app.holder;

import android.content.Context;
import android.view.View;

//  this interface has two stages : 1.createView()---> 2.bindView()
public interface ItemHolder<T> {

    //create the content item view according to the data type
    View createView(Context context);

    //bind the data to the view
    void bindView(Context context, int position, T data);
}
