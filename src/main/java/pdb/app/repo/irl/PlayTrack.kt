package pdb.app.repo.irl

import unnamed.audioPlayer

/** Plays [track]'s preview through the app's audio player, with the sound off when [muted]. */
fun playTrack(track: IRLTrack?, muted: Boolean) {
    track ?: return
    audioPlayer().play(track.url)
    audioPlayer().setMuted(muted)
}
