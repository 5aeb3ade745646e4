/*
 * Describes a lift-check menu tile and the page that opening it leads to. The seven-argument
 * constructor stores the layout background, two foreground images, two titles and the condition
 * and execute page classes. The six-argument one chains to it with both classes null and then
 * stores a ready fragment. A tile built the second way therefore has null classes, and one built
 * the first way has a null specialFrag, which lets the opening code choose its path by testing
 * them for null.
 */
package cn.elrimex.elevatorexpert.entity.liftcheck;

import androidx.fragment.app.Fragment;

import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseConditionFragment;
import cn.elrimex.elevatorexpert.fragment.scene.liftcheck.base.BaseExecuteFragment;

/**
 * A tile of the lift-check menu. A check run in two pages names its condition and execute page
 * classes; any other check gives a ready fragment (specialFrag) and no classes.
 */
public class LiftCheckMenu {
    private int layBgRes;
    private int fgRes1;
    private int fgRes2;
    private String title1;
    private String title2;
    /**
     * Only the type is kept; creating the page is left to the code that reads it.
     */
    private Class<? extends BaseConditionFragment> conditionClass;
    private Class<? extends BaseExecuteFragment> executeClass;
    /**
     * The tile keeps a single fragment instance, so every call to getSpecialFrag returns that same
     * object.
     */
    private Fragment specialFrag;

    public LiftCheckMenu(int layBgRes, int fgRes1, int fgRes2, String title1, String title2,
                         Class<? extends BaseConditionFragment> conditionClass,
                         Class<? extends BaseExecuteFragment> executeClass) {
        this.layBgRes = layBgRes;
        this.fgRes1 = fgRes1;
        this.fgRes2 = fgRes2;
        this.title1 = title1;
        this.title2 = title2;
        this.conditionClass = conditionClass;
        this.executeClass = executeClass;
    }

    public LiftCheckMenu(int layBgRes, int fgRes1, int fgRes2, String title1, String title2, Fragment specialFrag) {
        // this() must come first, so specialFrag can only be assigned after the shared fields are
        // set.
        this(layBgRes, fgRes1, fgRes2, title1, title2, null, null);
        this.specialFrag = specialFrag;
    }

    public int getLayBgRes() {
        return layBgRes;
    }

    public int getFgRes1() {
        return fgRes1;
    }

    public int getFgRes2() {
        return fgRes2;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public Class<? extends BaseConditionFragment> getConditionClass() {
        return conditionClass;
    }

    public Class<? extends BaseExecuteFragment> getExecuteClass() {
        return executeClass;
    }

    public Fragment getSpecialFrag() {
        return specialFrag;
    }

    @Override
    public String toString() {
        // The three resource ids are left out of the text.
        return "LiftCheckMenu{" +
                "title1='" + title1 + '\'' +
                ", title2='" + title2 + '\'' +
                ", conditionClass=" + conditionClass +
                ", executeClass=" + executeClass +
                ", specialFrag=" + specialFrag +
                '}';
    }
}
