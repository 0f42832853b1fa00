/*
 * College JS bridge, served to pages by BridgeWebViewClient.
 *
 * A page calls a native provider with
 *     JSBridge.call(target, action, data, callback)
 * which navigates to college://target/action?target=..&action=..&data=<JSON>&identifier=..&callback=..
 * The app answers with JSBridge.Callback(callback, identifier, message): message is the JSON of
 * the result (a failure is {"code":..,"message":..}), or "" when there is none. callback is a
 * function, or the name of a global function; it is called as callback(result, identifier).
 * A provider may answer one call more than once (a nav bar button answers every tap).
 */
(function () {
    if (window.JSBridge && window.JSBridge.isCollegeBridge) {
        return;
    }

    var callbacks = {};
    var sequence = 0;

    function send(url) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = url;
        (document.body || document.documentElement).appendChild(frame);
        setTimeout(function () {
            if (frame.parentNode) {
                frame.parentNode.removeChild(frame);
            }
        }, 0);
    }

    function call(target, action, data, callback) {
        sequence += 1;
        var identifier = 'js_' + new Date().getTime() + '_' + sequence;
        var callbackName = '';
        if (typeof callback === 'function') {
            callbackName = 'cb_' + identifier;
            callbacks[callbackName] = callback;
        } else if (typeof callback === 'string') {
            callbackName = callback;
        }
        var url = 'college://' + target + '/' + action +
            '?target=' + encodeURIComponent(target) +
            '&action=' + encodeURIComponent(action) +
            '&data=' + encodeURIComponent(JSON.stringify(data === undefined ? {} : data)) +
            '&identifier=' + encodeURIComponent(identifier) +
            '&callback=' + encodeURIComponent(callbackName);
        send(url);
        return identifier;
    }

    function Callback(callbackName, identifier, message) {
        var result = message;
        if (message) {
            try {
                result = JSON.parse(message);
            } catch (e) {
                result = message;
            }
        }
        var fn = callbacks[callbackName];
        if (!fn && typeof window[callbackName] === 'function') {
            fn = window[callbackName];
        }
        if (fn) {
            fn(result, identifier);
        }
    }

    window.JSBridge = {
        isCollegeBridge: true,
        call: call,
        Callback: Callback
    };

    var event;
    try {
        event = new Event('JSBridgeReady');
    } catch (e) {
        event = document.createEvent('Event');
        event.initEvent('JSBridgeReady', true, true);
    }
    document.dispatchEvent(event);
})();
