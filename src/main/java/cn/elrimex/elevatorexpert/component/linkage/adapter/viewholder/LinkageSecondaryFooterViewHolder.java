/*
 * A holder for the one footer row at the end of the secondary list.
 */
package cn.elrimex.elevatorexpert.component.linkage.adapter.viewholder;

import android.view.View;

public class LinkageSecondaryFooterViewHolder extends BaseLinkageViewHolder {

    public LinkageSecondaryFooterViewHolder(View itemView) {
        super(itemView);
    }
}
