package cn.elrimex.elevatorexpert.eventBus;

import cn.elrimex.elevatorexpert.commandService.command.ParaCommand;

/**
 * Tells the main screen that a parameter it shows was written.
 */
public class ParaListenEvent extends BaseMsgEvent<ParaListenEvent.ParaListenMethod> {
    public enum ParaListenMethod {
        LISTEN_PARA_CHANGED
    }

    public final ParaCommand.ParamType paramType;

    public ParaListenEvent(ParaListenMethod methodName, ParaCommand.ParamType paramType) {
        super(methodName, paramType);
        this.paramType = paramType;
    }
}
