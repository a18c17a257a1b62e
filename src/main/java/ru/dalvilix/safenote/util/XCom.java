package ru.dalvilix.safenote.util;

import java.util.List;

public class XCom {
    List<AAct> actions;

    public XCom(List<AAct> actions){
        this.actions=actions;
    }

    /**
     * The action is removed before it runs, so a nested next() moves on. The list is consumed and
     * must be mutable.
     */
    public void next(Object arg0) throws Exception {
        if (actions.size()==0) return;
        AAct current = actions.get(0);
        actions.remove(0);
        current.act(this, arg0);
    }

    /**
     * One step of the chain; it calls xcom.next(result) to start the following step.
     */
    public interface AAct {
        void act(XCom xcom, Object arg) throws Exception;
    }
}
