/*
 * Maps Lua module function names to calls on one DraderexIAP instance supplied at construction.
 * createModuleFunctions builds the table. "init" is bound unchanged to the caller's loadFunction.
 * Every other name gets an anonymous JavaFunction that passes its LuaState to a private helper.
 * Each helper reads its arguments from fixed stack positions starting at index 1 and hands them to
 * the matching DraderexIAP method, and none of the helpers pushes values onto the Lua stack.
 */
package br.com.draderex.tpnlibrary;

import androidx.annotation.NonNull;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.ModuleFunction;

import java.util.ArrayList;
import java.util.Map;

import plugin.tpnlibrarybase.LuaCallback;

/**
 * Exposes DraderexIAP to Lua. Every function returns 0, so Lua gets no return values; only
 * loadProducts takes a callback.
 */
public final class DraderexIAPLuaWrapper
{
    @NonNull
    private final DraderexIAP iap;

    public DraderexIAPLuaWrapper(@NonNull DraderexIAP iap) {
        this.iap = iap;
    }

    /**
     * A new array is built on each call. The string names here are the names Lua scripts call, so
     * renaming an entry changes the Lua-visible API.
     */
    @NonNull
    public ModuleFunction[] createModuleFunctions(@NonNull JavaFunction loadFunction)
    {
        return new ModuleFunction[]
                {
                        new ModuleFunction("init", loadFunction),
                        new ModuleFunction("loadProducts", new JavaFunction() {
                            @Override
                            public int invoke(LuaState L) {
                                return loadProducts(L);
                            }
                        }),
                        new ModuleFunction("purchase", new JavaFunction() {
                            @Override
                            public int invoke(LuaState L) {
                                return purchase(L);
                            }
                        }),
                        new ModuleFunction("purchaseSubscription", new JavaFunction() {
                            @Override
                            public int invoke(LuaState L) {
                                return purchaseSubscription(L);
                            }
                        }),
                        new ModuleFunction("consumePurchase", new JavaFunction() {
                            @Override
                            public int invoke(LuaState L) {
                                return consumePurchase(L);
                            }
                        }),
                        new ModuleFunction("restore", new JavaFunction() {
                            @Override
                            public int invoke(LuaState L) {
                                return restore(L);
                            }
                        }),
                        new ModuleFunction("finishTransaction", new JavaFunction() {
                            @Override
                            public int invoke(LuaState L) {
                                return finishTransaction(L);
                            }
                        })
                };
    }

    private int loadProducts(LuaState L) {
        // Argument 1 must be a Lua array of product id strings and argument 2 the callback. The
        // checkArray result is cast to ArrayList, so this depends on that call returning an
        // ArrayList.
        ArrayList<String> array = (ArrayList<String>) L.checkArray(1, String.class);
        LuaCallback callback = LuaCallback.fromLua(L, 2);
        iap.loadProducts(array, callback);
        return 0;
    }

    private int purchase( LuaState L )
    {
        // Only argument 1 is read; any extra Lua arguments are ignored.
        String productId = L.checkString(1);

        iap.purchase(productId);

        return 0;
    }

    private int purchaseSubscription( LuaState L )
    {
        String planId = L.checkString( 1 );

        iap.purchaseSubscription( planId );

        return 0;
    }

    private int consumePurchase( LuaState L )
    {
        // Takes the purchase token, unlike purchase, which takes a product id.
        String purchaseToken = L.checkString( 1 );

        iap.consumePurchase( purchaseToken );

        return 0;
    }

    private int restore( LuaState L )
    {
        // Reads no arguments from Lua, so anything passed is ignored.
        iap.restore();

        return 0;
    }

    private int finishTransaction( LuaState L )
    {
        // The transaction arrives as a Lua table at index 1 and is converted to a raw Map before
        // it is handed to DraderexIAP.
        Map transaction = L.toJavaObject( 1, Map.class );

        iap.finishTransaction( transaction );

        return 0;
    }
}
