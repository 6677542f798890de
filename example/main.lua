-- A short game: the library module's listener prints every event; each ad network is
-- initialised and cached, and shows what it has as soon as it is available.
local library = require "br.com.draderex.tpnlibrary"

local networks = {}
local tapjoy = require "plugin.tpntapjoy"

local function describe(event)
    local keys = {}
    for key in pairs(event) do
        keys[#keys + 1] = key
    end
    table.sort(keys)
    local fields = {}
    for _, key in ipairs(keys) do
        fields[#fields + 1] = key .. "=" .. tostring(event[key])
    end
    return table.concat(fields, " ")
end

library.init(function(event)
    print("event: " .. describe(event))
    local ads = networks[event.name]
    if event.phase == "availabilityChanged" then
        if ads and event.available then
            if event.type == "interstitial" then
                ads.showInterstitial(event.placement or "default")
            elseif event.type == "incentivized" then
                ads.showIncentivized(event.placement)
            elseif event.type == "incentivizedInterstitial" then
                ads.showIncentivizedInterstitial()
            elseif event.type == "banner" then
                ads.hideBanner(event.placement)
            end
        end
    end
end)

tapjoy.init({ sdkKey = "tj-sdk-key", hasUserConsent = true })
networks["plugin.tpntapjoy"] = tapjoy
-- Asked while Tapjoy connects: reported unavailable, then requested once it has connected.
tapjoy.cacheInterstitial("tj-interstitial")
tapjoy.cacheIncentivized("tj-rewarded")

local adcolony = require "plugin.tpnadcolony"
adcolony.init({ appId = "ac-app", interstitialZoneID = "ac-zone-interstitial",
                rewardedZoneID = "ac-zone-rewarded", hasUserConsent = true })
networks["plugin.tpnadcolony"] = adcolony
adcolony.cacheInterstitial("level-end")
adcolony.cacheIncentivized("extra-life")

local adx = require("plugin.tpnadxfactory").new()
adx.init({ appId = "adx-app", hasUserConsent = false })
networks["TPNAdX-0"] = adx
adx.cacheInterstitial("adx-interstitial")
adx.cacheIncentivized("adx-rewarded")
adx.showBanner("adx-banner")

local applovin = require("plugin.tpnapplovinfactory").new()
applovin.init({ hasUserConsent = true })
networks["TPNAppLovin-0"] = applovin
applovin.cacheInterstitial("al-zone-interstitial")
applovin.cacheIncentivized("al-zone-rewarded")
-- A mistake the plug-in handles: nothing was cached for this zone, so it reports a close.
applovin.showInterstitial("al-zone-never-cached")

local chartboost = require "plugin.tpnchartboost"
networks["plugin.tpnchartboost"] = chartboost
-- Asked before init: Chartboost runs it once init has run.
chartboost.cacheInterstitial("cb-level-end")
chartboost.init({ appId = "cb-app", appSignature = "cb-signature", hasUserConsent = false })
chartboost.cacheIncentivized("cb-extra-life")
chartboost.backKeyPressed()

local supersonic = require("plugin.tpnsupersonicfactory").new()
supersonic.init({ userId = "player-1", appKey = "is-app", instanceIdInterstitial = "is-0",
                  instanceIdIncentivized = "is-1", hasUserConsent = true })
networks["TPNSupersonic-0"] = supersonic
supersonic.cacheInterstitial("default")
supersonic.cacheIncentivizedInterstitial()

library.loadProducts({ "coins_100", "vip_monthly", "unknown" }, function(products)
    for _, product in ipairs(products) do
        print("product: " .. describe(product))
    end
end)
library.purchase("coins_100")
