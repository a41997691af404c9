// Stand-in for the Xiaomi MiPush SDK: the result of a command (register, set-alias, subscribe-topic ...).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
