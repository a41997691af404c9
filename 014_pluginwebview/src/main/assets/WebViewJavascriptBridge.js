// JS side of the bridge: pages call WebViewJavascriptBridge.callHandler(name, data, callback).
// The app loads this file into each page after it has loaded; comment lines are dropped.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messagingIframe;
    var sendMessageQueue = [];
    var receiveMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var SCHEME = 'yy://';

    function signal(url) {
        messagingIframe.src = url;
    }
    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        signal(SCHEME + '__QUEUE_MESSAGE__/');
    }
    function dispatchMessageFromNative(messageJSON) {
        setTimeout(function () {
            var message = JSON.parse(messageJSON);
            var responseCallback;
            if (message.responseId) {
                responseCallback = responseCallbacks[message.responseId];
                if (!responseCallback) {
                    return;
                }
                delete responseCallbacks[message.responseId];
                responseCallback(message.responseData);
            } else {
                if (message.callbackId) {
                    var callbackResponseId = message.callbackId;
                    responseCallback = function (responseData) {
                        doSend({responseId: callbackResponseId, responseData: responseData});
                    };
                }
                var handler = message.handlerName ? messageHandlers[message.handlerName] : window.WebViewJavascriptBridge._messageHandler;
                if (handler) {
                    handler(message.data, responseCallback);
                }
            }
        });
    }
    window.WebViewJavascriptBridge = {
        init: function (messageHandler) {
            window.WebViewJavascriptBridge._messageHandler = messageHandler;
            var received = receiveMessageQueue;
            receiveMessageQueue = null;
            for (var i = 0; i < received.length; i++) {
                dispatchMessageFromNative(received[i]);
            }
        },
        send: function (data, responseCallback) {
            doSend({data: data}, responseCallback);
        },
        registerHandler: function (handlerName, handler) {
            messageHandlers[handlerName] = handler;
        },
        callHandler: function (handlerName, data, responseCallback) {
            doSend({handlerName: handlerName, data: data}, responseCallback);
        },
        _fetchQueue: function () {
            var messageQueueString = JSON.stringify(sendMessageQueue);
            sendMessageQueue = [];
            signal(SCHEME + 'return/_fetchQueue/' + encodeURIComponent(messageQueueString));
        },
        _handleMessageFromNative: function (messageJSON) {
            if (receiveMessageQueue) {
                receiveMessageQueue.push(messageJSON);
            } else {
                dispatchMessageFromNative(messageJSON);
            }
        }
    };
    messagingIframe = document.createElement('iframe');
    messagingIframe.style.display = 'none';
    document.documentElement.appendChild(messagingIframe);
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
