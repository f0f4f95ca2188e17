/*
 * Returns the view's tag if it is a BlockManager, else null.
 */
package com.torbedor.app.view.block

import android.view.View

/*
查找 BlockManager
 */
inline fun View.findBlockManager() :BlockManager?{
    return if (this.tag is BlockManager){
        this.tag as BlockManager
    }else{
        null
    }

}
