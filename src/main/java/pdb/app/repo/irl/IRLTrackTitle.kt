package pdb.app.repo.irl

/** The track as listed: "title - artist". */
fun IRLTrack.displayTitle(): String = "$title - $artistName"
