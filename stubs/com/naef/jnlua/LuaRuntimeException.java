/* Stand-in for JNLua's LuaRuntimeException: a Lua error (a failed call, load or argument check)
   as seen by Java. */
package com.naef.jnlua;

public class LuaRuntimeException extends RuntimeException {
    public LuaRuntimeException(String message) {
        super(message);
    }
}
