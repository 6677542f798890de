/* Stand-in for JNLua's JavaFunction: a Java function Lua can call; invoke returns how many values
   on top of the given state's stack are its results. */
package com.naef.jnlua;

public interface JavaFunction {
    int invoke(LuaState L);
}
