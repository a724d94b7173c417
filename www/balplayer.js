// JavaScript side of the BalPlayer Cordova plug-in: BalPlayer.showPlaylists(success, error) opens the player.
var exec = require('cordova/exec');

exports.showPlaylists = function (success, error) {
    exec(success, error, 'BalPlayer', 'showPlaylists', []);
};
