/* Stand-in for JNLua's LuaState: a Java list used as the Lua stack over one LuaJ runtime (globals
   and registry), which is shared with the states that Java functions called from Lua receive. */
package com.naef.jnlua;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
    /** Pseudo-index of the registry, below any stack index. */
    public static final int REGISTRYINDEX = -1001000;

    private final Globals globals;
    private final LuaTable registry;
    private final List<LuaValue> stack = new ArrayList<>();

    public LuaState() {
        this(JsePlatform.standardGlobals(), new LuaTable());
    }

    private LuaState(Globals globals, LuaTable registry) {
        this.globals = globals;
        this.registry = registry;
    }

    /** Nothing to do: the constructor's standard globals already hold the standard libraries. */
    public void openLibs() {
    }

    public void load(String chunk, String chunkname) {
        try {
            stack.add(globals.load(chunk, chunkname));
        } catch (LuaError e) {
            throw new LuaRuntimeException(e.getMessage());
        }
    }

    public void load(InputStream in, String chunkname, String mode) throws IOException {
        try {
            stack.add(globals.load(in, chunkname, mode, globals));
        } catch (LuaError e) {
            throw new LuaRuntimeException(e.getMessage());
        }
    }

    /** Pops the function and its arguments and pushes returnCount results (-1: all of them). */
    public void call(int argCount, int returnCount) {
        int base = stack.size() - argCount - 1;
        if (argCount < 0 || base < 0) {
            throw new IllegalArgumentException("illegal argument count " + argCount);
        }
        List<LuaValue> frame = stack.subList(base, stack.size());
        LuaValue function = frame.get(0);
        Varargs args = LuaValue.varargsOf(frame.subList(1, frame.size()).toArray(new LuaValue[0]));
        frame.clear();
        Varargs results;
        try {
            results = function.invoke(args);
        } catch (LuaError e) {
            throw new LuaRuntimeException(e.getMessage());
        }
        int n = returnCount < 0 ? results.narg() : returnCount;
        for (int i = 1; i <= n; i++) {
            stack.add(results.arg(i));
        }
    }

    public void setTop(int index) {
        int n = index >= 0 ? index : stack.size() + index + 1;
        if (n < 0) {
            throw new IllegalArgumentException("illegal index " + index);
        }
        while (stack.size() > n) {
            stack.remove(stack.size() - 1);
        }
        while (stack.size() < n) {
            stack.add(LuaValue.NIL);
        }
    }

    public void pop(int count) {
        setTop(-count - 1);
    }

    public void pushString(String s) {
        stack.add(LuaValue.valueOf(s));
    }

    public void pushBoolean(boolean b) {
        stack.add(LuaValue.valueOf(b));
    }

    public void pushValue(int index) {
        stack.add(value(index));
    }

    public void pushJavaFunction(JavaFunction function) {
        stack.add(toLua(function));
    }

    /** Pushes null, Boolean, Number, String, JavaFunction, Map, List or Object[] as a Lua value. */
    public void pushJavaObject(Object object) {
        stack.add(toLua(object));
    }

    /** Pushes a new table whose fields are the named functions; returns 1, the values pushed. */
    public int pushModuleTable(ModuleFunction[] functions) {
        LuaTable table = new LuaTable();
        for (ModuleFunction f : functions) {
            table.set(f.name, toLua(f.function));
        }
        stack.add(table);
        return 1;
    }

    public void setGlobal(String name) {
        globals.set(name, value(-1));
        pop(1);
    }

    /** The type of the value at index, or null when index is above the top. */
    public LuaType type(int index) {
        LuaValue v = valueOrNull(index);
        return v == null ? null : LuaType.values()[v.type()];
    }

    public void checkType(int index, LuaType type) {
        if (type(index) != type) {
            throw argError(index, LuaValue.TYPE_NAMES[type.ordinal()]);
        }
    }

    /** The string at index; a number converts to a string, as in Lua. */
    public String checkString(int index) {
        String s = toString(index);
        if (s == null) {
            throw argError(index, "string");
        }
        return s;
    }

    public String toString(int index) {
        LuaValue v = valueOrNull(index);
        return v != null && v.isstring() ? v.tojstring() : null;
    }

    /** The elements 1..#t of the table at index, each converted as toJavaObject does. */
    public <T> List<T> checkArray(int index, Class<T> componentClass) {
        checkType(index, LuaType.TABLE);
        LuaValue table = value(index);
        List<T> list = new ArrayList<>();
        for (int i = 1; i <= table.rawlen(); i++) {
            LuaValue element = table.rawget(i);
            try {
                list.add(componentClass.cast(toJava(element, componentClass)));
            } catch (ClassCastException e) {
                throw new LuaRuntimeException("bad argument #" + absIndex(index) + " (element " + i + ": "
                        + componentClass.getSimpleName() + " expected, got " + element.typename() + ")");
            }
        }
        return list;
    }

    /**
     * nil gives null, a boolean Boolean, a string String, a number Double (or Integer or Long when
     * type asks for it), a table a HashMap (or an ArrayList of 1..#t when type is a List); throws
     * ClassCastException when the value cannot become type.
     */
    public <T> T toJavaObject(int index, Class<T> type) {
        LuaValue v = valueOrNull(index);
        return v == null ? null : type.cast(toJava(v, type));
    }

    /** Pops the top value into the table at index (the registry) and returns its new key. */
    public int ref(int index) {
        LuaValue table = value(index);
        int key = table.rawlen() + 1;
        table.rawset(key, value(-1));
        pop(1);
        return key;
    }

    public void rawGet(int index, int key) {
        stack.add(value(index).rawget(key));
    }

    private int absIndex(int index) {
        return index >= 0 ? index : stack.size() + index + 1;
    }

    private LuaValue valueOrNull(int index) {
        if (index == REGISTRYINDEX) {
            return registry;
        }
        int i = absIndex(index);
        return i >= 1 && i <= stack.size() ? stack.get(i - 1) : null;
    }

    private LuaValue value(int index) {
        LuaValue v = valueOrNull(index);
        if (v == null) {
            throw new IllegalArgumentException("illegal index " + index);
        }
        return v;
    }

    private LuaRuntimeException argError(int index, String expected) {
        LuaValue v = valueOrNull(index);
        return new LuaRuntimeException("bad argument #" + absIndex(index) + " (" + expected + " expected, got "
                + (v == null ? "no value" : v.typename()) + ")");
    }

    private LuaValue toLua(Object o) {
        if (o == null) {
            return LuaValue.NIL;
        } else if (o instanceof Boolean) {
            return LuaValue.valueOf((Boolean) o);
        } else if (o instanceof Number) {
            // LuaJ keeps an integral value as an integer.
            return LuaValue.valueOf(((Number) o).doubleValue());
        } else if (o instanceof String) {
            return LuaValue.valueOf((String) o);
        } else if (o instanceof JavaFunction) {
            return wrap((JavaFunction) o);
        } else if (o instanceof Map) {
            LuaTable table = new LuaTable();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                table.set(toLua(e.getKey()), toLua(e.getValue()));
            }
            return table;
        } else if (o instanceof List || o instanceof Object[]) {
            LuaTable table = new LuaTable();
            int i = 1;
            for (Object e : o instanceof List ? (List<?>) o : Arrays.asList((Object[]) o)) {
                table.set(i++, toLua(e));
            }
            return table;
        }
        throw new IllegalArgumentException("cannot push a " + o.getClass().getName() + " to Lua");
    }

    private static Object toJava(LuaValue v, Class<?> type) {
        switch (v.type()) {
            case LuaValue.TNIL:
                return null;
            case LuaValue.TBOOLEAN:
                return v.toboolean();
            case LuaValue.TSTRING:
                return v.tojstring();
            case LuaValue.TNUMBER:
                if (type == Integer.class) {
                    return v.toint();
                }
                return type == Long.class ? (Object) v.tolong() : (Object) v.todouble();
            case LuaValue.TTABLE:
                if (List.class.isAssignableFrom(type)) {
                    List<Object> list = new ArrayList<>();
                    for (int i = 1; i <= v.rawlen(); i++) {
                        list.add(toJava(v.rawget(i), Object.class));
                    }
                    return list;
                }
                Map<Object, Object> map = new HashMap<>();
                LuaValue key = LuaValue.NIL;
                while (true) {
                    Varargs next = v.next(key);
                    if ((key = next.arg1()).isnil()) {
                        return map;
                    }
                    map.put(toJava(key, Object.class), toJava(next.arg(2), Object.class));
                }
            default:
                // Functions, userdata and threads stay Lua values.
                return v;
        }
    }

    /** A Lua function that calls function with a new state over this runtime holding the arguments. */
    private LuaValue wrap(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                LuaState L = new LuaState(globals, registry);
                for (int i = 1; i <= args.narg(); i++) {
                    L.stack.add(args.arg(i));
                }
                int n;
                try {
                    n = function.invoke(L);
                } catch (LuaError e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw new LuaError(e.getMessage() != null ? e.getMessage() : e.toString());
                }
                int size = L.stack.size();
                return LuaValue.varargsOf(L.stack.subList(size - Math.min(Math.max(n, 0), size), size)
                        .toArray(new LuaValue[0]));
            }
        };
    }
}
