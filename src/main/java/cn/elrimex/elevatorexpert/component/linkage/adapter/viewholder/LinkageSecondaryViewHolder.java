/*
 * A holder for an ordinary item row in the secondary list.
 */
package cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder;

import android.view.View;

public class LinkageSecondaryViewHolder extends BaseLinkageViewHolder {

    public LinkageSecondaryViewHolder(View itemView) {
        super(itemView);
    }
}
