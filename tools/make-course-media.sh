#!/bin/bash
# Makes the small media files the backend stand-in serves for the course catalogue
# (stubs/backend/media): two one-second placeholder videos (a solid colour each) and short spoken
# cues. Run by hand when they change; needs Debian's ffmpeg and espeak-ng. Nothing is fetched.
set -e
out="$(dirname "$0")/../stubs/backend/media"
mkdir -p "$out"
video() { # name colour
  ffmpeg -loglevel error -y -f lavfi -i "color=c=$2:s=160x120:d=1:r=10" -c:v mpeg4 -q:v 10 \
    -pix_fmt yuv420p -movflags +faststart "$out/$1.mp4"
}
cue() { # name text
  espeak-ng -v zh -s 160 -w /tmp/cue.wav "$2"
  ffmpeg -loglevel error -y -i /tmp/cue.wav -ac 1 -ar 16000 -c:a libvorbis -q:a 0 "$out/$1.ogg"
}
video action-count '#3A7BD5'
video action-time '#2E9E6A'
cue pre '下一个动作'
cue go '开始'
cue di '嘀'
cue rest '休息一下'
rm -f /tmp/cue.wav
