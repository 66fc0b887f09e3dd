// Stand-in for the Cocos engine template's SDK base class: keeps the context it is started with.
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;

public class SDKClass {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
